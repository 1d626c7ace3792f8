// The observer's position and the locality-specific parameters of the atmosphere and the sky.

public class Observer {
    public double coordx=0, coordy=0;   // longitude, latitude (degrees)
    public double othickness=0.3;       // aerosol optical thickness at 500 nm
    public double angstrom=1.3;         // Angstrom exponent
    public double scale_height=8.0;     // scale height of the molecular atmosphere (km)
    public double gradient=0.65;        // vertical gradient of aerosol concentration (1/km)
    public int clouds=1;                // 0: cloud layer applies; other: clear sky
    public double coverage=0.0;         // cloud fraction 0..1
    public int seed=1;                  // cloud random seed
    public double altitude=2.0, topaltitude=3.0; // cloud base and top (km)
    public int render=0;                // 1: render the cloud field
    public int outputunit=1;            // 0 energetic, 1 visual
    public double lambdamin=400, lambdamax=700; // spectral band (nm)
    public int masking=0;               // 1: horizon file maskingfileindex
    public int maskingfileindex=0, clouddataindex=0, asymmetrydataindex=0, albedodataindex=0;
}

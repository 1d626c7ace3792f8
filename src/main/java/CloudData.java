// Spectral reflectance of clouds (clouds/): value against wavelength in nm

public class CloudData {
    public String filename, name;
    public int numberofpoints=0;
    public double[] lambda, value;
}

// Spectrum of a light source (lights/): value against wavelength in nm

public class SpectrumData {
    public String filename, name;
    public int numberofpoints=0;
    public double[] lambda, value;
}

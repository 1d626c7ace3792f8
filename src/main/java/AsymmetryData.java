// Asymmetry parameter of the aerosol particles (aerosols/ASY/): value against wavelength in nm

public class AsymmetryData {
    public String filename, name;
    public int numberofpoints=0;
    public double[] lambda, value;
}

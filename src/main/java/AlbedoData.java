// Single scattering albedo of the aerosol particles (aerosols/SSA/): value against wavelength in nm

public class AlbedoData {
    public String filename, name;
    public int numberofpoints=0;
    public double[] lambda, value;
}

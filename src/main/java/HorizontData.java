// Horizon masking (horizons/): declination of the horizon against azimuth, in degrees

public class HorizontData {
    public String filename, name;
    public int numberofpoints=0;
    public double[] azimuth, declination;
}

// One city: names, population, emission and its closed outline (x longitude, y latitude).

public class City {
    public String filename, fullcityname="", shortcityname="", fullcountryname="", shortcountryname="";
    public double population=0;
    public CefData cef = new CefData();
    public double[] coordx, coordy;
    public int numberofpoints=0;
    public double xmin, xmax, ymin, ymax;
    public boolean light=false; // included in the calculation

    // Bounding box of the outline
    public void findBorder() {
        xmin=xmax=coordx[0]; ymin=ymax=coordy[0];
        for (int i=1;i<numberofpoints;i++) {
            xmin=Math.min(xmin, coordx[i]); xmax=Math.max(xmax, coordx[i]);
            ymin=Math.min(ymin, coordy[i]); ymax=Math.max(ymax, coordy[i]);
        }
    }

    public boolean islight() {
        return light;
    }
}

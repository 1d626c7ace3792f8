// City emission function: read from cefs/ as value against angle, and held by every city for
// its emission parameters.

public class CefData {
    public String filename, name;
    public int numberofpoints=0;
    public double[] angle, value;

    public double surfacereflectance=0.15;  // fraction of the light reflected from the ground
    public double upwardfraction=0.05;      // fraction of the light emitted into the upper hemisphere
    public double totalemission=0;          // total power in W or lumen; 0 or less: per inhabitant
    public double totemperhab=1000;         // emission per inhabitant (lumen)
    public int emissionunit=-1;             // 0 W, 1 lumen, -1 per inhabitant
    public int cefspectrumindex=-1;         // index into CitiesArea.spectrum, -1 until chosen
}

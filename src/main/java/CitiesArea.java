/*
 * Loads city outlines and several kinds of tabulated data from XML folders, builds city files from
 * plain coordinate lists, and writes the configuration file that a calculation reads. The read
 * methods size the public arrays and counters, while the SAX handler inner classes do the filling;
 * they find their target through the shared fileindex, dataType and tmpx/tmpy buffers, so only one
 * file can be parsed at a time. Spectra must be read before cities, because a city's spectrum
 * reference is matched against the spectrum array while its file is parsed. pripravVypocet then
 * combines observer settings, lit cities within 100 km and filenames picked by index from the
 * loaded arrays into one configuration file.
 */
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Class CitiesArea handles configuration file and data files.

public class CitiesArea {

    // coordinates of the cities
    public double xmin,xmax,ymin,ymax; // borders

    // city window size
    public int xSize=0, ySize=0;

    // Input data
    public City[] mesto; 			// All available cities   
    /**
     * Each 2D data array below is replaced by read2Ddata for its type and holds one entry per
     * listed file, in listing order, including files that failed to parse.
     */
    public CefData[] cefdata;    	// All city emission function
    public SpectrumData[] spectrum; // the parameters of the visible spectra
    public HorizontData[] horizont; // horizons
    public AsymmetryData[] asymmetry; // asymmetries
    public AlbedoData[] albedo;     // single scattering albedo
    public CloudData[] cloud;       // spectral reflectance of clouds

    /**
     * The per-kind counters hold the number of files listed, not parsed; numberoffiles counts
     * successful parses of the latest read2Ddata call, and numberofcities counts cities parsed,
     * which readCities packs to the front of mesto.
     */
    public int numberoffiles=0, numberofcities=0, numberofspectra=0, numberofclouds=0, numberofasymmetries=0, numberofalbedos=0, numberofhorizonts=0, numberofcefdatas=0;

    public Observer observer = new Observer();

    /**
     * findLambdaInterval only narrows these, starting from 1000 and 0 and never resetting them, so
     * the range can only shrink across repeated calls.
     */
    public double minlambdamax=1000.0, maxlambdamin=0.0; //Min and max wavelengths int all spectra
    /**
     * Both this and samples are written unchanged into the configuration, as city_supersampling
     * and sphere_samples.
     */
    public double supersampling=0.1;
    public int samples=3500; //approximate number of sphere samples
    /**
     * Vertex count after thinning, set by UserHandlerCity when a polygon ends and reset by both
     * read methods; UserHandler2D keeps its own count and does not touch this one.
     */
    int count;
    /**
     * Shared parse buffers: the x and y of each vertex or keypoint are stored here by index and
     * copied into sized arrays when the element ends, so a file holds at most 4096 points; more
     * raise an index exception and the file is reported as a syntax error and skipped.
     */
    double[] tmpx=new double[4096], tmpy=new double[4096];  //temporary data storage
    /**
     * Index of the file being parsed; the read loops use it as their loop variable and the
     * handlers use it to pick the array entry they fill.
     */
    int fileindex;
    /**
     * Used by testNearCity to decide which city outlines are written.
     */
    public double maxdistance=500; //max distance for city to be listener near the observer (in km)

    public Font myFont;
    public double zoom=1.0; // map zoom factor
    
    /**
     * Base folder for written results, for cities written by writeCity and deleted by
     * deleteCities, and for the absolute data paths put into the configuration.
     */
    public File programpath;

    /**
     * Selects the folder and target array in read2Ddata and inside UserHandler2D, so it must not
     * change while a read is in progress.
     */
    public DataType dataType;
    
    /**
     * Takes the folder that contains the class path entry; with a single jar on the class path
     * this is the folder holding the jar.
     */
    public CitiesArea(int sx, int sy) {
        xSize=sx; ySize=sy;

        // Find path for results
        programpath=new File(System.getProperty("java.class.path")).getAbsoluteFile().getParentFile();
    }

    // Which contour of the city contains coordinates (x,y)?
    public int getCity(double x, double y, CityMap cMap) {
        // Uses the winding angle: the signed angles subtended at (x,y) by consecutive vertices are
        // summed, giving about plus or minus 2π inside a closed outline and about 0 outside.
        double angle,angle_sum,cross,dist1,dist2,dx1,dy1,dx2,dy2;
        int t=-1;

        for(int a=0;a<numberofcities;a++) {
            // Cities failing this bounding-box comparison with cMap's bounds are never tested.
            if (mesto[a].xmax> cMap.minX && mesto[a].xmin< cMap.maxX && mesto[a].ymax> cMap.maxY && mesto[a].ymin< cMap.minY) {
                angle_sum=0;
                // Pairs b and b+1 cover numberofpoints-1 segments; no segment from the last vertex
                // back to the first is added.
                for(int b=0;b<mesto[a].numberofpoints-1;b++) {
                    dx1=mesto[a].coordx[b]-x; dy1=mesto[a].coordy[b]-y; dx2=mesto[a].coordx[b+1]-x; dy2=mesto[a].coordy[b+1]-y;
                    dist1=Math.sqrt(dx1*dx1+dy1*dy1); dist2=Math.sqrt(dx2*dx2+dy2*dy2);
                    // cross is the sine of the angle between the two vertex directions and only
                    // supplies its sign; acos gives the unsigned angle in 0..π.
                    cross=(dx1*dy2-dy1*dx2)/(dist1*dist2);
                    angle=Math.acos((dx1*dx2+dy1*dy2)/(dist1*dist2));
                    // A negative cross means the turn from vertex b to b+1 is clockwise, so that
                    // angle counts negative.
                    if (cross<0.0) angle=-angle;
                    angle_sum=angle_sum+angle;
                }
                // The 1.0 rad threshold separates about 2π from about 0. Example: at the centre of
                // a square given as five vertices with the first repeated, four quarter turns add
                // to 2π ≈ 6.28, so the city is picked; a far point gives angles that cancel. A
                // point exactly on a vertex makes a distance zero and the sum NaN, which fails
                // this test.
                if ( Math.abs(angle_sum)>1.0) t=a;
            }
            // The first city in array order that contains the point wins; -1 is returned when none
            // does.
            if (t>-1) break;
        }
        return t;
    }

    // Which vertex of the city is nearest to coordinates (x,y)?
    // x and y are coordinates of a clicked point
    public int getVertex(City aCity, double x, double y) {
        // mindist starts huge so the first vertex considered is always taken; with fewer than two
        // points the loop never runs and -1 is returned.
        double dist,mindist=1.0e99,dx,dy;
        int t=-1;

        // The loop stops before the last vertex, so that vertex is never returned.
        for(int b=0;b<aCity.numberofpoints-1;b++) {
            // The longitude difference is scaled by the cosine of latitude y, so at 60° one degree
            // east counts as half a degree; the distance stays in degrees, which is enough for
            // comparing.
            dx=(aCity.coordx[b]-x)*Math.cos(y/180.0*Math.PI); dy=aCity.coordy[b]-y;  // local approximation
            dist=Math.sqrt(dx*dx+dy*dy);
            if (dist<mindist) {
                mindist=dist;
                t=b;
            }
        }
        return t;
    }

    /**
     * Writes results/MSNsR_v6.cfg under programpath and returns true only when it was written and
     * holds at least one city. It reads the observer settings and picks filenames through the
     * observer's cloud, albedo, asymmetry and masking indices, so those arrays must be loaded and
     * the indices in range before calling.
     */
    public boolean pripravVypocet() {

        // Test the city overlap
        if (OverlapProblem(true)) return false;

        // The writer is opened only after the overlap test has passed, and OverlapProblem(true)
        // has already shown its dialog on failure. Try-with-resources closes the writer on every
        // return below, so an early return leaves a partly written file.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(programpath+"/results/MSNsR_v6.cfg"))) {
            writer.write("<configuration>");writer.newLine();
            writer.newLine();
            writer.write("<project_name>");writer.newLine();
            writer.write("  Default project name");writer.newLine();
            writer.write("</project_name>");writer.newLine();

            writer.newLine();

            writer.write("<calculation_name>");writer.newLine();
            writer.write("  Default calculation name");writer.newLine();
            writer.write("</calculation_name>");writer.newLine();

            writer.newLine();

            writer.write("<taua500>");writer.newLine();
            writer.write("  <description> Aerosol optical thickness at reference wavelength=500nm [-] </description>");writer.newLine();
            writer.write("  <value>   "+observer.othickness+"  </value>");writer.newLine();
            writer.write("</taua500>");writer.newLine();

            writer.newLine();

            writer.write("<Angstrom>");writer.newLine();
            writer.write("  <description> Angstrom exponent [-] </description>");writer.newLine();
            writer.write("  <value>   "+observer.angstrom+"  </value>");writer.newLine();
            writer.write("</Angstrom>");writer.newLine();

            writer.newLine();

            writer.write("<scale_height>");writer.newLine();
            writer.write("  <description>  Scale_height of molecular atmosphere [km] </description>");writer.newLine();
            writer.write("  <value>   "+observer.scale_height+"  </value>");writer.newLine();
            writer.write("</scale_height>");writer.newLine();

            writer.newLine();

            writer.write("<gamma>");writer.newLine();
            writer.write("  <description>  Vertical gradient of aerosol concentration [1/km] </description>");writer.newLine();
            writer.write("  <value>   "+observer.gradient+"  </value>");writer.newLine();
            writer.write("</gamma>");writer.newLine();

            writer.newLine();

            writer.write("<cloud_fraction>");writer.newLine();
            writer.write("  <description>  Real value between 0 and 1 describing ratio of covered and clear sky area </description>");writer.newLine();
            // Coverage is written only when observer.clouds is 0; any other value writes a cloud
            // fraction of 0.
            if (observer.clouds==0) writer.write("  <value>   "+observer.coverage+"  </value>");
            else writer.write("  <value>   "+0+"  </value>");
            writer.newLine();
            writer.write("</cloud_fraction>");writer.newLine();

            writer.newLine();

            writer.write("<cloud_random_seed>");writer.newLine();
            writer.write("  <description>  Integral value used to repetitively generate the same cloud distribution; use negative value for unique value each run </description>");writer.newLine();
            writer.write("  <value>   "+observer.seed+"  </value>");writer.newLine();
            writer.write("</cloud_random_seed>");writer.newLine();

            writer.newLine();

            writer.write("<cloud_base_altitude>");writer.newLine();
            writer.write("  <description>  Altitude of the base of cloud layer [km] </description>");writer.newLine();
            writer.write("  <value>   "+observer.altitude+"  </value>");writer.newLine();
            writer.write("</cloud_base_altitude>");writer.newLine();

            writer.newLine();

            writer.write("<cloud_top_altitude>");writer.newLine();
            writer.write("  <description>  Altitude of the top of cloud layer [km] </description>");writer.newLine();
            writer.write("  <value>   "+observer.topaltitude+"  </value>");writer.newLine();
            writer.write("</cloud_top_altitude>");writer.newLine();

            writer.newLine();

            writer.write("<cloud_reflectance>");writer.newLine();
            writer.write("  <description>  Spectral reflectance of clouds </description>");writer.newLine();
            // Indexes cloud by observer.clouddataindex, so readClouds must have run and that index
            // be valid.
            writer.write("  < file>   "+programpath+"/clouds/"+cloud[observer.clouddataindex].filename+"  < /file>");writer.newLine();
            writer.write("</cloud_reflectance>");writer.newLine();

            writer.newLine();

            writer.write("<visualize_cloud_field>");writer.newLine();
            writer.write("  <description>  Render images of used cloud cover </description>");writer.newLine();
            // render 1 gives true; every other value gives false.
            if (observer.render==1) writer.write("  <value> true </value>");
            else writer.write("  <value> false </value>");
            writer.newLine();
            writer.write("</visualize_cloud_field>");writer.newLine();

            writer.newLine();

            writer.write("<radiative_characteristics>");writer.newLine();
            writer.write("  <description>  Output characteristics: [0] = energetic  (W, W/m2, W/m2/sr), [1] = visual (lumen, lux, cd/m2) </description>");writer.newLine();
            writer.write("  <value> "+observer.outputunit+" </value>");writer.newLine();
            writer.write("</radiative_characteristics>");writer.newLine();

            writer.newLine();

            writer.write("<wavelength_min>");writer.newLine();
            writer.write("  <description> Minimum wavelength of the selected spectral band [nm]) </description>");writer.newLine();
            writer.write("  <value> "+observer.lambdamin+" </value>");writer.newLine();
            writer.write("</wavelength_min>");writer.newLine();

            writer.newLine();

            writer.write("<wavelength_max>");writer.newLine();
            writer.write("  <description> Maximum wavelength of the selected spectral band [nm]) </description>");writer.newLine();
            writer.write("  <value> "+observer.lambdamax+" </value>");writer.newLine();
            writer.write("</wavelength_max>");writer.newLine();

            writer.newLine();

            writer.write("<wavelength_step>");writer.newLine();
            writer.write("  <description> Wavelength step [nm]) </description>");writer.newLine();
            // The wavelength step, the radiative pattern and the observer altitude below are fixed
            // values, not taken from the observer.
            writer.write("  <value> 5 </value>");writer.newLine();
            writer.write("</wavelength_step>");writer.newLine();

            writer.newLine();

            writer.write("<radiativePattern>");writer.newLine();
            writer.write("  <description> cosine [0], Garstang [1], data input [2]  </description>");writer.newLine();
            writer.write("  <value> 1 </value>");writer.newLine();
            writer.write("</radiativePattern>");writer.newLine();

            writer.newLine();

            writer.write("<observer>");writer.newLine();
            writer.write("  <description> Observer position (degrees)  </description>");writer.newLine();
            writer.write("  <latitude> "+observer.coordy+" </latitude>");writer.newLine();
            writer.write("  <longitude> "+observer.coordx+" </longitude>");writer.newLine();
            writer.write("  <altitude> 0.0 </altitude>");writer.newLine();
            writer.write("</observer>");writer.newLine();

            writer.newLine();

            writer.write("<sphere_samples>");writer.newLine();
            writer.write("  <description> Approximate number of sampling points over the zenith-azimuth domain; Exact number will be as close to this value as is possible within the used model.  </description>");writer.newLine();
            writer.write("  <value> "+samples+" </value>");writer.newLine();
            writer.write("</sphere_samples>");writer.newLine();

            writer.newLine();

            writer.write("<city_supersampling>");writer.newLine();
            writer.write("  <description> Controls the number of elementary light sources generated over the area of the city (1.0 = original high-precision version; 2 = two times more points = 1.41 per dimension).  </description>");writer.newLine();
            writer.write("  <value> "+supersampling+" </value>");writer.newLine();
            writer.write("</city_supersampling>");writer.newLine();

            writer.newLine();

            writer.write("<photopic_perception_function>");writer.newLine();
            writer.write("  < file> "+programpath+"/perception/photopicPerceptionFunction.xml < /file>");writer.newLine();
            writer.write("</photopic_perception_function>");writer.newLine();

            writer.newLine();

            writer.write("<scotopic_perception_function>");writer.newLine();
            writer.write("  < file> "+programpath+"/perception/scotopicPerceptionFunction.xml < /file>");writer.newLine();
            writer.write("</scotopic_perception_function>");writer.newLine();

            writer.newLine();

            writer.write("<single_scattering_albedo>");writer.newLine();
            writer.write("  <description> Single scattering albedo (SSA) of the aerosol particles  </description>");writer.newLine();
            writer.write("  < file> "+programpath+"/aerosols/SSA/"+albedo[observer.albedodataindex].filename+" < /file>");writer.newLine();
            writer.write("</single_scattering_albedo>");writer.newLine();

            writer.newLine();

            writer.write("<asym_parameter>");writer.newLine();
            writer.write("  <description>Asymmetry parameter (ASY) of the aerosol particles  </description>");writer.newLine();
            writer.write("  < file> "+programpath+"/aerosols/ASY/"+asymmetry[observer.asymmetrydataindex].filename+" < /file>");writer.newLine();
            writer.write("</asym_parameter>");writer.newLine();

            writer.newLine();

            writer.write("<masking>");writer.newLine();
            writer.write("  <description> Obstacles blocking light near horizon </description>");writer.newLine();
            // When masking is anything but 1, a fixed default horizon file is named instead of an
            // entry of horizont.
            if (observer.masking==1) writer.write("  < file> "+programpath+"/horizons/"+horizont[observer.maskingfileindex].filename+ " < /file>");
            else writer.write("  < file> "+programpath+"/horizons/default_no_masking.msk.xml < /file>");
            writer.newLine();
            writer.write("</masking>");writer.newLine();
            writer.newLine();

            // nothing_to_do stays true unless at least one city block is written.
            boolean nothing_to_do=true, near;
            double dx, dy, dist;
            // Only cities with light set are considered; a city qualifies when any one of its
            // vertices lies within 100 km of the observer, a fixed limit separate from
            // maxdistance.
            for (int index=0;index<numberofcities;index++) if (mesto[index].light==true){
                near=false;
                for (int j=0;j<mesto[index].numberofpoints;j++) {
                    // Equirectangular approximation with an Earth radius of 6378 km, longitude
                    // scaled by the cosine of the observer's latitude. Example: a vertex 0.5°
                    // north of the observer gives dy = 6378 × 0.00873 ≈ 55.7 km, so the city
                    // counts as near.
                    dy=6378*Math.toRadians(mesto[index].coordy[j]-observer.coordy);
                    dx=6378*Math.toRadians(mesto[index].coordx[j]-observer.coordx)*Math.cos(Math.toRadians(observer.coordy));
                    dist=Math.sqrt(dx*dx+dy*dy); // distance from observer to the point j (km)
                    // The loop keeps going after a hit; near only ever changes from false to true.
                    if(dist<100) near=true;
                }
                if (near==true) {
                    nothing_to_do=false;
                    String nazborder=mesto[index].filename;

                    writer.write("<city>");writer.newLine();

                    writer.write("  <description> Shape and parameters of the city </description>");writer.newLine();
                    writer.write("  < file> "+programpath+"/cities/"+nazborder+" < /file>");writer.newLine();
                    writer.write("  <reflection> "+mesto[index].cef.surfacereflectance+
                            " </reflection> # Fraction of the light that is isotropically reflected from the ground [-]");writer.newLine();
                    writer.write("  <uplight> "+mesto[index].cef.upwardfraction+
                            " </uplight> # Fraction of the light radiated directly into the upward hemisphere [-]");writer.newLine();

                    // emissionunit -1 marks a city whose total power in its file was zero or less;
                    // its flux is then per-inhabitant emission times population, in lumen.
                    // Example: totemperhab 1000 and population 50000 give 5.0E7.
                    if (mesto[index].cef.emissionunit==-1) {
                        writer.write("  <radiativeCharacteristics> 1 </radiativeCharacteristics> # Flux unit: [0] W, [1] lumen");writer.newLine();
                        writer.write("  <totalPower> "+mesto[index].cef.totemperhab*mesto[index].population+
                                " </totalPower> # Radiative flux generated by the light source (given in lm or W - see radiativeCharacteristics-tag)");writer.newLine();
                    }
                    else {
                        writer.write("  <radiativeCharacteristics> "+mesto[index].cef.emissionunit+
                                " </radiativeCharacteristics> # Flux unit: [0] W, [1] lumen");writer.newLine();
                        writer.write("  <totalPower> "+mesto[index].cef.totalemission+
                                " </totalPower> #Radiative flux generated by the light source (give"+
                                "n in lm or W - see radiativeCharacteristics-tag)");writer.newLine();
                    }

                    // A lit, near city without a spectrum aborts the whole run after a dialog; the
                    // file closed by the try holds only the blocks written so far.
                    if (mesto[index].cef.cefspectrumindex==-1) {
                        System.out.println("Problem: Spectrum file was not selected, check 'Set city parameters/Spectral dependence' of the city "+mesto[index].fullcityname);
                        JOptionPane.showMessageDialog(new JFrame(), "Problem: Spectrum file was not selected, check 'Set city parameters/Spectral dependence' of the city "+mesto[index].fullcityname, "Task cannot be calculated", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }

                    writer.write("  <spectrum>");writer.newLine();
                    writer.write("    < file>"+programpath+"/lights/"+spectrum[mesto[index].cef.cefspectrumindex].filename+" < /file>");writer.newLine();
                    writer.write("  </spectrum>");writer.newLine();

                    writer.write("</city>");writer.newLine();
                    writer.newLine();
                }
            }

            writer.write("</configuration>");writer.newLine();

            // The explicit close flushes everything before the messages; the try closes the writer
            // again, which has no effect on a closed BufferedWriter.
            writer.close();

            System.out.println("Configuration file written successfully");
            // The file is written even when no city qualified, but false is still returned.
            if (nothing_to_do==true) {
                System.out.println("Problem: Nothing to calculate. No city has lights on or no city is closer than 100 km to the observer");
                JOptionPane.showMessageDialog(new JFrame(), "Problem: Nothing to calculate. No city has lights on or no city is closer than 100 km to the observer.\n"+
                        "Light on a city or set the observer's position", "Task cannot be calculated", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            else return true;
        }
        catch (IOException e) { System.out.println("In folder '"+programpath+"/results' is problem to open file for write"); return false;}
    }

    /**
     * Each reader sets dataType first, because read2Ddata and UserHandler2D choose folder and
     * target array from it.
     */
    public void readCefs() {
        dataType = DataType.CEF;
        read2Ddata();
    }

    public void readHorizonts() {
        dataType = DataType.HORIZON;
        read2Ddata();
    }

    public void readSpectra() {
        dataType = DataType.LIGHT;
        read2Ddata();
    }

    public void readAsymmetries() {
        dataType = DataType.ASY;
        read2Ddata();
    }

    public void readAlbedos() {
        dataType = DataType.SSA;
        read2Ddata();
    }

    public void readClouds() {
        dataType = DataType.CLOUD;
        read2Ddata();
    }

    /**
     * Reads every .xml file in the cities folder, relative to the working directory, into mesto,
     * keeps the parsed cities at the front, then sets the overall bounds. Spectra must already be
     * loaded so each city's file reference can be matched.
     */
    public void readCities(CityMap map) {
        File MyDir = new File("cities");

        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.toLowerCase().endsWith(".xml")) return true;
                else return false;
            }
        };

        // count is shared with UserHandlerCity, which sets it for each polygon.
        numberofcities=0; count=0;
        File[] xml = MyDir.listFiles(filter);
        System.out.println("Reading " + xml.length + " cities...");
        // One City per listed file is created up front so the handler can fill mesto[fileindex]
        // directly.
        mesto=new City[xml.length];
        for(int i=0;i<xml.length;i++) mesto[i]=new City();

        //reading all city files
        for(fileindex=0;fileindex< xml.length;fileindex++) { // processing one file
            try {
                File MyFile=xml[fileindex];
                mesto[fileindex].filename=MyFile.getName();

                // A new parser and handler per file, so handler flags and vertexcount start fresh
                // for each file.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser = factory.newSAXParser();
                UserHandlerCity userhandlercity = new UserHandlerCity();

                // The file is wrapped between dummy tags because city files, as writeCity produces
                // them, have many top-level elements and XML needs a single root. A file that
                // begins with an XML declaration would not parse, since the declaration would no
                // longer come first.
                saxParser.parse(new SequenceInputStream(Collections.enumeration(Arrays.asList(new InputStream[] {
                        new ByteArrayInputStream("<dummy>".getBytes()),
                        new FileInputStream(MyFile),
                        new ByteArrayInputStream("</dummy>".getBytes())
                }))), userhandlercity);
                // Reached only when parsing succeeded. Since numberofcities never exceeds
                // fileindex, this packs successes forward. Example: A parses, B fails, C parses
                // gives mesto[0]=A, mesto[1]=C and numberofcities 2; slots from numberofcities on
                // are leftovers and must not be used.
                mesto[numberofcities++]=mesto[fileindex]; // the cities read stay at the front
                
            } catch (Exception t) { System.out.println("Syntax error in file:"); t.printStackTrace(); }
        }
        System.out.println(numberofcities + " cities read.");

        // Find min & max
        if (numberofcities>0) {
            // With false no dialog appears and the result is ignored; the check stops at the first
            // overlapping pair, so at most one pair is printed.
            OverlapProblem(false); // only reports overlapping cities

            // Seeded from the first city so the loop only widens the box.
            xmin=mesto[0].xmin; xmax=mesto[0].xmax; ymin=mesto[0].ymin; ymax=mesto[0].ymax;
            for(int i=0;i<numberofcities;i++){
                if (mesto[i].xmin<xmin) xmin=mesto[i].xmin;
                if (mesto[i].xmax>xmax) xmax=mesto[i].xmax;
                if (mesto[i].ymin<ymin) ymin=mesto[i].ymin;
                if (mesto[i].ymax>ymax) ymax=mesto[i].ymax;
            }
        }
    }

    /**
     * Reads every .xml file of the folder chosen by dataType, relative to the working directory,
     * into a fresh array of that type. Entries stay in listing order, one per file, and a failed
     * file keeps its filename but gets no points. File.listFiles guarantees no order, so indices
     * saved from an earlier read may point to other files after a re-read.
     */
    public void read2Ddata() {
        //Reading 2D data files of the selected data type
        File MyDir;
        switch (dataType) {
            case LIGHT: MyDir = new File("lights"); break;
            case SSA: MyDir = new File("aerosols/SSA"); break;
            case ASY: MyDir = new File("aerosols/ASY"); break;
            case HORIZON: MyDir = new File("horizons"); break;
            case CEF: MyDir = new File("cefs"); break;
            case CLOUD: MyDir = new File("clouds"); break;
            default: MyDir = new File(".");
        }

        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.toLowerCase().endsWith(".xml")) return true;
                else return false;
            }
        };

        // numberoffiles counts only successful parses, while the per-type counters set below get
        // the number of listed files.
        numberoffiles=0; count=0;
        File[] xml = MyDir.listFiles(filter);
        switch (dataType) {
            case LIGHT: numberofspectra=xml.length;
                System.out.println("Reading " + xml.length + " light spectra..."); break;
            case SSA: numberofalbedos=xml.length;
                System.out.println("Reading " + xml.length + " single scatering albedos..."); break;
            case ASY: numberofasymmetries=xml.length;
                System.out.println("Reading " + xml.length + " asymmetries..."); break;
            case HORIZON: numberofhorizonts=xml.length;
                System.out.println("Reading " + xml.length + " horizons..."); break;
            case CEF: numberofcefdatas=xml.length;
                System.out.println("Reading " + xml.length + " cefs..."); break;
            case CLOUD: numberofclouds=xml.length;
                System.out.println("Reading " + xml.length + " cloud albedos..."); break;
        }
        // Arrays are allocated and filled with empty objects before parsing, since the handler
        // writes into entry fileindex.
        int NumberOfFiles = xml.length;
        switch (dataType) {
            case LIGHT: spectrum=new SpectrumData[NumberOfFiles]; break;
            case SSA: albedo=new AlbedoData[NumberOfFiles]; break;
            case ASY: asymmetry=new AsymmetryData[NumberOfFiles];  break;
            case HORIZON: horizont=new HorizontData[NumberOfFiles]; break;
            case CEF: cefdata=new CefData[NumberOfFiles]; break;
            case CLOUD: cloud=new CloudData[NumberOfFiles];
        }
        for(int i=0;i<xml.length;i++) {
            switch (dataType) {
                case LIGHT: spectrum[i]=new SpectrumData(); break;
                case SSA: albedo[i]=new AlbedoData(); break;
                case ASY: asymmetry[i]=new AsymmetryData(); break;
                case HORIZON: horizont[i]=new HorizontData(); break;
                case CEF: cefdata[i]=new CefData(); break;
                case CLOUD: cloud[i]=new CloudData();
            }
        }

        // reading all 2D files
        for(fileindex=0;fileindex< xml.length;fileindex++) { // processing one file
            try {
                File MyFile=xml[fileindex];
                switch (dataType) {
                    // The filename is set before parsing, so it stays even when the parse fails.
                    case LIGHT: spectrum[fileindex].filename=MyFile.getName(); break;
                    case SSA: albedo[fileindex].filename=MyFile.getName(); break;
                    case ASY: asymmetry[fileindex].filename=MyFile.getName();  break;
                    case HORIZON: horizont[fileindex].filename=MyFile.getName(); break;
                    case CEF: cefdata[fileindex].filename=MyFile.getName(); break;
                    case CLOUD: cloud[fileindex].filename=MyFile.getName();
                }

                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser = factory.newSAXParser();
                UserHandler2D userhandler2d = new UserHandler2D();

                // Same dummy wrapper as for cities; UserHandler2D stores the points only when it
                // sees the wrapper's end tag, and the file is counted only when no exception was
                // thrown.
                saxParser.parse(new SequenceInputStream(Collections.enumeration(Arrays.asList(new InputStream[] {
                        new ByteArrayInputStream("<dummy>".getBytes()),
                        new FileInputStream(MyFile),
                        new ByteArrayInputStream("</dummy>".getBytes())
                }))), userhandler2d);

                numberoffiles++;
            } catch (Exception t) { System.out.println("Syntax error in file " +xml[fileindex].getName()); t.printStackTrace(); }
        }
        System.out.println(numberoffiles + " files read.");
    }

    //Search for common lambda intervals
    public void findLambdaInterval() {
        // Finds the wavelength range common to the spectra, cloud, asymmetry and albedo tables:
        // maxlambdamin becomes the largest first wavelength and minlambdamax the smallest last
        // one, so each table is taken to be sorted by wavelength. Horizons and cefs play no part.
        // Example: a spectrum from 380 to 780 and a cloud table from 400 to 900 give 400 to 780.
        for (int i=0;i<numberofspectra;i++) {
            if (spectrum[i].numberofpoints==0) continue; // a file that failed to parse
            if (spectrum[i].lambda[0]>maxlambdamin) maxlambdamin=spectrum[i].lambda[0];
            if (spectrum[i].lambda[spectrum[i].numberofpoints-1]<minlambdamax) minlambdamax=spectrum[i].lambda[spectrum[i].numberofpoints-1];
        }
        for (int i=0;i<numberofclouds;i++) {
            if (cloud[i].numberofpoints==0) continue; // a file that failed to parse
            if (cloud[i].lambda[0]>maxlambdamin) maxlambdamin=cloud[i].lambda[0];
            if (cloud[i].lambda[cloud[i].numberofpoints-1]<minlambdamax) minlambdamax=cloud[i].lambda[cloud[i].numberofpoints-1];
        }
        for (int i=0;i<numberofasymmetries;i++) {
            if (asymmetry[i].numberofpoints==0) continue; // a file that failed to parse
            if (asymmetry[i].lambda[0]>maxlambdamin) maxlambdamin=asymmetry[i].lambda[0];
            if (asymmetry[i].lambda[asymmetry[i].numberofpoints-1]<minlambdamax) minlambdamax=asymmetry[i].lambda[asymmetry[i].numberofpoints-1];
        }
        for (int i=0;i<numberofalbedos;i++) {
            if (albedo[i].numberofpoints==0) continue; // a file that failed to parse
            if (albedo[i].lambda[0]>maxlambdamin) maxlambdamin=albedo[i].lambda[0];
            if (albedo[i].lambda[albedo[i].numberofpoints-1]<minlambdamax) minlambdamax=albedo[i].lambda[albedo[i].numberofpoints-1];
        }
    }

    /**
     * Returns true at the first pair of cities whose shared area is more than 5% of their summed
     * areas. With only_lighting true, only pairs where both cities are lit are checked and a
     * dialog is shown as well.
     */
    public boolean  OverlapProblem(boolean only_lighting) {
        double first_area, second_area, shared_area, percentage;

        for (int i=0;i<numberofcities-1;i++) for (int j=i+1;j<numberofcities;j++) {
            if (only_lighting==false || (mesto[i].islight() && mesto[j].islight())) {
                // Intersecting a city with itself gives its own area.
                first_area=PolygonIntersect.cityIntersection(mesto[i], mesto[i]);
                second_area=PolygonIntersect.cityIntersection(mesto[j], mesto[j]);
                shared_area=PolygonIntersect.cityIntersection(mesto[i], mesto[j]);
                // The ratio is to the sum of both areas, so identical outlines reach only 0.5.
                // Example: two cities of area 100 sharing 12 give 12/200 = 0.06, above 0.05, which
                // is a problem; sharing 10 gives exactly 0.05 and passes.
                percentage=shared_area/(first_area+second_area); //overlapped part
                if (percentage>0.05) {
                    System.out.println("Problem: city "+mesto[i].fullcityname+" ("+mesto[i].filename+", "+String.format("%.1f",first_area)+" km2)"
                            +" and city "+mesto[j].fullcityname+" ("+mesto[j].filename+", "+String.format("%.1f",second_area)+" km2)"
                            +" are overlapped by "+String.format("%.3f", shared_area)+" km2");
                    if (only_lighting==true) JOptionPane.showMessageDialog(new JFrame(), "Problem: city "+mesto[i].fullcityname+" and city "+mesto[j].fullcityname+" are overlapped. Switch one of them off.", "Task cannot be calculated", JOptionPane.ERROR_MESSAGE);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads a .cty file whose lines hold "latitude longitude". Leading lines starting with # are
     * skipped. The outline is written into programpath/cities as a city file, named after the
     * file and its country after the folder, when its vertex nearest the observer lies within
     * maxdistance km.
     */
    public void testNearCity(File f) {
        double ox=observer.coordx, oy=observer.coordy;

        String name;
        // There is room for 1024 vertices at first, doubled when full. Only IOException is caught below.
        double x[]=new double[1024], y[]=new double[1024], dx, dy, dist;
        City aCity = new City();

        try {
            name=f.getName();
            // Any file without the .cty ending is ignored without a message.
            if (name.endsWith(".cty")==false) return;
            FileReader inputfile; inputfile = new FileReader(f);
            BufferedReader inputbuf = new BufferedReader(inputfile);
            // The empty loop body leaves line at the first non-comment line, or null for a file
            // holding only comments.
            String line; while ((line = inputbuf.readLine()) != null && line.startsWith("#")); // skipping leading comment lines
            
            // This local count shadows the field, so city parsing state is untouched.
            int count=0;
            StringTokenizer st;

            // Lines starting with # later in the file are also skipped, and blank lines give no
            // token.
            while (line != null) {
                if (line.startsWith("#")==false) {
                    st=new StringTokenizer(line);
                    if (st.hasMoreTokens()) {
                        try {
                            // Capacity doubles when full: 1024, 2048, 4096 and so on.
                            if (count==x.length) { x=Arrays.copyOf(x, 2*count); y=Arrays.copyOf(y, 2*count); }
                            // The first token is latitude, the second longitude; a line with one
                            // number still counts and keeps longitude 0. A number that fails to
                            // parse drops the line, since count is not advanced and the next line
                            // overwrites any latitude already stored.
                            y[count]=Double.parseDouble(st.nextToken());
                            if (st.hasMoreTokens()) x[count]=Double.parseDouble(st.nextToken());
                            count++;
                        }
                        catch(NumberFormatException e) {}
                    }
                }
                line = inputbuf.readLine();
            }
            
            // read the vertices
            if (count<2) { inputbuf.close(); return; } // no outline in the file
            aCity.numberofpoints=count;
            aCity.coordx = new double[count]; aCity.coordy = new double[count];
            for (int i=0;i<count;i++) {aCity.coordx[i]=x[i]; aCity.coordy[i]=y[i];};
            aCity.findBorder();
   
            inputbuf.close();

            int t=getVertex(aCity, ox, oy); // vertex of the city nearest to the observer

            // 90 degrees are taken as 10018.5 km, about 111.3 km per degree, with longitude scaled
            // by the cosine of the vertex latitude. Example: a vertex 2° north of the observer
            // gives dy ≈ 222.6 km, within the default maxdistance of 500.
            dy=(aCity.coordy[t]-oy )/90.0*10018.5; //distance from observer to the vertex t (km)
            dx=(aCity.coordx[t]-ox )/90.0*10018.5*Math.cos((aCity.coordy[t])/180.0*Math.PI);
            dist=Math.sqrt(dx*dx+dy*dy); // distance from observer to city
            if (dist<maxdistance) {
                // Writing to the cities subdirectory
                aCity.fullcityname=aCity.shortcityname=name.substring(0, name.length()-4);
                aCity.fullcountryname=aCity.shortcountryname=f.getParentFile().getName();
                aCity.filename=aCity.fullcityname+".xml";
                // writeCity throws IOException, which the catch below reports with the same
                // reading message.
                writeCity(aCity);
            }
        }
        catch (IOException e) { System.out.println("  File for reading is not accessible..."); }
    }


    /**
     * Walks the folder tree depth first, testing every file and showing each subfolder's name in
     * the dialog before descending into it; the content pane is painted at once so the label
     * changes while the walk is still running.
     */
    void findNearCities(File f, LoadCitiesDialog aDialog) {
        for (File fil : f.listFiles()) {
            if (fil.isFile()) { //it is a file
                testNearCity(fil);
            } else {
                aDialog.label1.setText("<HTML>Searching for cities: "+fil.getName()+"</HTML>");
                aDialog.getContentPane().paint(aDialog.label1.getGraphics());
                System.out.println("Searching for cities: "+fil.getName());
                findNearCities(fil, aDialog);
            }
        }
    }

    //Deleting all city files from city directory
    public void deleteCities() {
        // Deletes each .xml file in programpath/cities; the result of each delete is not checked.
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.toLowerCase().endsWith(".xml")) return true;
                else return false;
            }
        };

        for (File fil: new File(programpath+"/cities").listFiles(filter)) {
            if (fil == null) continue;
            fil.delete();
        }
    }

    // Writes a city into its file in the cities subdirectory, in the format readCities reads
    public void writeCity(City aCity) throws IOException {
        // Replaces any existing file of that name. Elements are written as siblings with no single
        // root, which readCities handles by wrapping the file.
        BufferedWriter writer = new BufferedWriter(new FileWriter(programpath+"/cities/"+aCity.filename));
        writer.write("<country>"+aCity.fullcountryname+"</country>");writer.newLine();
        writer.write("<shortCountry>"+aCity.shortcountryname+"</shortCountry>");writer.newLine();
        writer.write("<name>"+aCity.fullcityname+"</name>");writer.newLine();
        writer.write("<shortName>"+aCity.shortcityname+"</shortName>");writer.newLine();
        writer.write("<population>"+aCity.population+"</population>");writer.newLine();
        writer.write("<reflection>"+aCity.cef.surfacereflectance+"</reflection>");writer.newLine();
        writer.write("<uplight>"+aCity.cef.upwardfraction+"</uplight>");writer.newLine();
        // Power and unit are stored as they are, so a city marked -1 keeps its power of zero or
        // less, which makes the reader mark it -1 again.
        writer.write("<totalPower>"+aCity.cef.totalemission+"</totalPower>");writer.newLine();
        writer.write("<radiativeCharacteristics>"+aCity.cef.emissionunit+"</radiativeCharacteristics>");writer.newLine();
        // A negative spectrum index writes an empty file element; otherwise spectrum must be
        // loaded.
        writer.write("<file>"+(aCity.cef.cefspectrumindex<0 ? "" : spectrum[aCity.cef.cefspectrumindex].filename)+"</file>");writer.newLine();
        writer.write("<polygon>");writer.newLine();
        for (int i=0;i<aCity.numberofpoints;i++) {
            writer.write("<vertex>");writer.newLine();
            // The line breaks after each tag produce the whitespace character events that
            // UserHandlerCity needs to clear its polygon and vertex flags.
            writer.write("<latitude>"+aCity.coordy[i]+"</latitude>");writer.newLine();
            writer.write("<longitude>"+aCity.coordx[i]+"</longitude>");writer.newLine();
            writer.write("</vertex>");writer.newLine();
        }
        writer.write("</polygon>");writer.newLine();
        writer.close();
    }


    // XML PARSERS CLASSES

    //SAX

    class UserHandlerCity extends DefaultHandler {

        /**
         * Each flag marks that the next characters event belongs to the element just opened; that
         * event reads the text and clears the flag, so only the first chunk of a value is used and
         * later whitespace is ignored.
         */
        boolean bCountry = false, bShortCountry=false, bName = false, bShortName = false, bPopulation=false,
                bReflection=false, bUplight=false, bTotalPower=false, bRadiativeCharacteristics=false,
                bFile=false, bPolygon=false, bVertex=false, bLatitude=false, bLongitude=false;
        /**
         * Index of the current vertex in tmpx and tmpy; -1 before the first vertex.
         */
        int vertexcount=-1;

        public void startElement(String uri,
                                 String localName,
                                 String qName,
                                 Attributes attributes) throws SAXException {

            // Element names are matched ignoring case; unknown elements, the dummy wrapper among
            // them, set no flag.
            if (qName.equalsIgnoreCase("country")) bCountry = true;
            else if (qName.equalsIgnoreCase("shortCountry")) bShortCountry = true;
            else if (qName.equalsIgnoreCase("name")) bName = true;
            else if (qName.equalsIgnoreCase("shortName")) bShortName = true;
            else if (qName.equalsIgnoreCase("population")) bPopulation = true;
            else if (qName.equalsIgnoreCase("reflection")) bReflection = true;
            else if (qName.equalsIgnoreCase("uplight")) bUplight = true;
            else if (qName.equalsIgnoreCase("totalPower")) bTotalPower = true;
            else if (qName.equalsIgnoreCase("radiativeCharacteristics")) bRadiativeCharacteristics = true;
            else if (qName.equalsIgnoreCase("file")) bFile = true;
            else if (qName.equalsIgnoreCase("polygon")) bPolygon = true;
            else if (qName.equalsIgnoreCase("vertex")) bVertex = true;
            else if (qName.equalsIgnoreCase("latitude")) bLatitude = true;
            else if (qName.equalsIgnoreCase("longitude")) bLongitude = true;

        }

        public void endElement(String uri,
                               String localName,
                               String qName) throws SAXException {
            // At the end of the polygon the collected vertices are copied into the city, thinned
            // when there are 200 or more.
            if (qName.equalsIgnoreCase("polygon")) {

                System.out.println("Number of vortices:"+vertexcount);
                // Stores into the outer count field.
                count=vertexcount+1;
                int D=1;

                // Keeps every D-th vertex. Example: 1000 vertices give D = 6 and count = 166,
                // taking indices 0, 6, ..., 990 and printing 16.666...%; 199 vertices are kept as
                // they are, while 200 give D = 2 and 100 vertices.
                if (count>=200) {
                    D= count/200+1;
                    count = count/D;
                }
                if (D>1) System.out.println("Reduction of vertices to "+100.0/D+"% applied");
                mesto[fileindex].numberofpoints=count;
                mesto[fileindex].coordx = new double[count]; mesto[fileindex].coordy = new double[count];
                for (int z=0;z<count;z++) {mesto[fileindex].coordx[z]=tmpx[z*D]; mesto[fileindex].coordy[z]=tmpy[z*D]; }
                mesto[fileindex].findBorder();
            }

        }

        public void characters(char ch[],
                               int start,
                               int length) throws SAXException {
            // Whitespace-only text becomes an empty string, which still consumes any pending flag.
            String data=new String(ch, start, length).trim();

            if (bCountry) {
                mesto[fileindex].fullcountryname=data;
                bCountry = false;
            }
            else if (bShortCountry) {
                mesto[fileindex].shortcountryname=data;
                bShortCountry = false;
            }
            else if (bName) {
                System.out.println("City name: "+ data);
                mesto[fileindex].fullcityname=data;
                bName = false;
            }
            else if (bShortName) {
                mesto[fileindex].shortcityname=data;
                bShortName = false;
            }
            else if (bPopulation) {
                // A non-numeric value throws out of the parser, and readCities then skips the
                // whole file.
                mesto[fileindex].population=Double.parseDouble(data);
                bPopulation = false;
            }
            else if (bReflection) {
                mesto[fileindex].cef.surfacereflectance=Double.parseDouble(data);
                bReflection = false;
            }
            else if (bUplight) {
                mesto[fileindex].cef.upwardfraction=Double.parseDouble(data);
                bUplight = false;
            }
            else if (bTotalPower) {
                mesto[fileindex].cef.totalemission=Double.parseDouble(data);
                // A power of zero or less marks the city for per-inhabitant emission; the same
                // check follows radiativeCharacteristics so that the mark survives in either
                // element order.
                if (mesto[fileindex].cef.totalemission<=0) mesto[fileindex].cef.emissionunit=-1;//emission per inhabitant if value = 0
                bTotalPower = false;
            }
            else if (bRadiativeCharacteristics) {
                mesto[fileindex].cef.emissionunit=Integer.parseInt(data);
                if (mesto[fileindex].cef.totalemission<=0) mesto[fileindex].cef.emissionunit=-1;//emission per inhabitant if value = 0
                bRadiativeCharacteristics = false;
            }
            else if (bFile) {
                boolean match=false;
                // Takes the first spectrum, in array order, whose filename ends the given text, so
                // a full path matches its bare filename; with no spectra loaded nothing matches
                // and the index is left as it was.
                for(int i=0;i<numberofspectra;i++) if (data.endsWith(spectrum[i].filename)) {
                    mesto[fileindex].cef.cefspectrumindex=i;
                    match=true;
                    System.out.println("Spectrum "+spectrum[i].filename+" found an used"); break;
                }
                if (match==false) System.out.println("invalid reference to "+data);
                bFile = false;
            }
            else if (bPolygon) {
                // Relies on a characters event, such as the line break after the polygon tag, to
                // reset the index; the same holds for the vertex tag below. Without whitespace
                // between those tags the pending flags are consumed by the wrong text.
                vertexcount=-1;
                bPolygon = false;
            }
            else if (bVertex) {
                vertexcount++;
                bVertex = false;
            }
            else if (bLatitude) {
                // Latitude goes to tmpy and longitude to tmpx at the current vertex index.
                tmpy[vertexcount]=Double.parseDouble(data);
                bLatitude = false;
            }
            else if (bLongitude) {
                tmpx[vertexcount]=Double.parseDouble(data);
                bLongitude = false;
            }
        }
    }


    /**
     * Collects the keypoints of one 2D table: each keypoint's key goes to tmpx and its value to
     * tmpy, and the closing dummy tag copies them into entry fileindex of the array chosen by
     * dataType.
     */
    class UserHandler2D extends DefaultHandler {
        boolean bName = false, bKeypoint=false, bKey=false, bValue=false, bInterpolation=false;
        /**
         * Own counter, shadowing the outer count: index of the current keypoint, -1 before the
         * first.
         */
        int count=-1;

        public void startElement(String uri,
                                 String localName,
                                 String qName,
                                 Attributes attributes) throws  SAXException {

            if (qName.equalsIgnoreCase("name")) bName = true;
            else if (qName.equalsIgnoreCase("keypoint")) bKeypoint = true;
            else if (qName.equalsIgnoreCase("key")) bKey = true;
            else if (qName.equalsIgnoreCase("value"))  bValue = true;
            else if (qName.equalsIgnoreCase("interpolation"))  bInterpolation = true;
        }

        public void endElement(String uri,
                               String localName,
                               String qName) throws  SAXException {
            // The wrapper's end tag comes last in the document, so points are stored only when the
            // whole file parsed.
            if (qName.equalsIgnoreCase("dummy")) {
                // Converts the last index to a count. Example: three keypoints leave count at 2,
                // giving 3; a file with no keypoints gives 0, which findLambdaInterval skips.
                count++;
                System.out.println("Number of points:"+count);
                switch (dataType) {
                    case LIGHT:
                        spectrum[fileindex].numberofpoints=count;
                        spectrum[fileindex].lambda = new double[count];
                        spectrum[fileindex].value = new double[count];
                        for (int z=0;z<count;z++) {
                            spectrum[fileindex].lambda[z]=tmpx[z];
                            spectrum[fileindex].value[z]=tmpy[z];
                        }
                        break;
                    case SSA:
                        albedo[fileindex].numberofpoints=count;
                        albedo[fileindex].lambda = new double[count];
                        albedo[fileindex].value = new double[count];
                        for (int z=0;z<count;z++) {
                            albedo[fileindex].lambda[z]=tmpx[z];
                            albedo[fileindex].value[z]=tmpy[z];
                        }
                        break;
                    case ASY:
                        asymmetry[fileindex].numberofpoints=count;
                        asymmetry[fileindex].lambda = new double[count];
                        asymmetry[fileindex].value = new double[count];
                        for (int z=0;z<count;z++) {
                            asymmetry[fileindex].lambda[z]=tmpx[z];
                            asymmetry[fileindex].value[z]=tmpy[z];
                        }
                        break;
                    // For horizons the key is stored as azimuth and the value as declination; for
                    // cefs they are angle and value.
                    case HORIZON:
                        horizont[fileindex].numberofpoints=count;
                        horizont[fileindex].azimuth = new double[count];
                        horizont[fileindex].declination = new double[count];
                        for (int z=0;z<count;z++) {
                            horizont[fileindex].azimuth[z]=tmpx[z];
                            horizont[fileindex].declination[z]=tmpy[z];
                        }
                        break;
                    case CEF:
                        cefdata[fileindex].numberofpoints=count;
                        cefdata[fileindex].angle = new double[count];
                        cefdata[fileindex].value = new double[count];
                        for (int z=0;z<count;z++) {
                            cefdata[fileindex].angle[z]=tmpx[z];
                            cefdata[fileindex].value[z]=tmpy[z];
                        }
                        break;
                    case CLOUD:
                        cloud[fileindex].numberofpoints=count;
                        cloud[fileindex].lambda = new double[count];
                        cloud[fileindex].value = new double[count];
                        for (int z=0;z<count;z++) {
                            cloud[fileindex].lambda[z]=tmpx[z];
                            cloud[fileindex].value[z]=tmpy[z];
                        }
                }
            }
        }

        public void characters(char ch[],
                               int start,
                               int length) throws SAXException {
            String data=new String(ch, start, length).trim();

            if (bName) {
                switch (dataType) {
                    case LIGHT: spectrum[fileindex].name=data; break;
                    case SSA: albedo[fileindex].name=data; break;
                    case ASY: asymmetry[fileindex].name=data;  break;
                    case HORIZON: horizont[fileindex].name=data; break;
                    case CEF: cefdata[fileindex].name=data; break;
                    case CLOUD: cloud[fileindex].name=data;
                }
                System.out.println(data+": ");
                bName = false;
            }
            else if (bKeypoint) {
                // As in the city handler, whitespace after the keypoint tag must arrive to advance
                // the index before key and value do.
                count++;
                bKeypoint = false;
            }
            else if (bKey) {
                tmpx[count]=Double.parseDouble(data);
                bKey = false;
            }
            else if (bValue) {
                tmpy[count]=Double.parseDouble(data);
                bValue = false;
            }
            else if (bInterpolation) {
                // Interpolation text is consumed and discarded.
                bInterpolation = false;
            }
        }
    }
}

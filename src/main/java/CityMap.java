/*
 * Draws the loaded cities on a longitude/latitude map and turns mouse clicks into actions chosen
 * by mousemode: zooming, lighting a city or editing its parameters, placing the observer, and a
 * four-click edit that enlarges or splits a city outline. The view is the rectangle minX..maxX by
 * minY (top) to maxY (bottom) in degrees, and px, py, lon and lat map it linearly onto sizeX by
 * sizeY pixels. pressed advances the edit state (editstep, editcity, startvertex, newx/newy,
 * endvertex) and paintComponent draws it. confirm then rewrites the outlines in area.mesto and
 * saves them through area.writeCity.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JPanel;

// The map of the cities: outlines, names, grid, scale and the observer; the mouse acts by mousemode.

public class CityMap extends JPanel {

    public int mousemode=1;          // 0 zoom, 1 set city parameters, 2 observer and sky, 3 enlarge/split
    public boolean showcitynames=true, showgrid=true, showscale=true;
    public boolean globalview=true;  // the whole world is shown
    public double minX=-180, maxX=180; // longitudes at the left and right edges
    /**
     * minY is the top edge and so the larger latitude; every y formula here relies on minY being
     * above maxY.
     */
    public double minY=90, maxY=-90;   // latitudes at the top and bottom edges
    public int sizeX, sizeY;         // pixels
    public int originX, originY;

    CitiesArea area;

    // enlarge/split edit: step 0..4, the city, its start and end vertex and the new vertex
    int editstep=0, editcity=-1, startvertex=-1, endvertex=-1;
    double newx, newy;

    public CityMap(String name, CitiesArea area) {
        setName(name);
        this.area=area;
        sizeX=area.xSize; sizeY=area.ySize;
        MouseAdapter mouse=new MouseAdapter() {
            public void mousePressed(MouseEvent e) { pressed(e); }
            public void mouseWheelMoved(MouseWheelEvent e) {
                // The wheel only zooms in mode 0; a negative rotation halves the span around the
                // pointer and a positive one doubles it.
                if (mousemode!=0 || e.getWheelRotation()==0) return;
                zoom(lon(e.getX()), lat(e.getY()), e.getWheelRotation()<0 ? 0.5 : 2.0);
            }
        };
        addMouseListener(mouse);
        addMouseWheelListener(mouse);
    }

    // Arguments in the order every caller passes them
    public void setScale(double left, double right, double bottom, double top) {
        // Top goes into minY and bottom into maxY, so the view stays stored top-first.
        minX=left; maxX=right; maxY=bottom; minY=top;
    }

    // sizeX and sizeY changed: keep the view
    public void resize() {
        // px, py, lon and lat read sizeX and sizeY on every call, so a repaint draws the same
        // degree span over the new pixel size.
        repaint();
    }

    // degrees to pixels and back
    double px(double lon) { return (lon-minX)/(maxX-minX)*sizeX; }
    /**
     * Latitude runs downward: with the world view (minY 90, maxY -90) and sizeY 400, latitude 0
     * maps to (0-90)/(-180)*400 = 200, the middle row.
     */
    double py(double lat) { return (lat-minY)/(maxY-minY)*sizeY; }
    double lon(int x) { return minX+(double)x/sizeX*(maxX-minX); }
    double lat(int y) { return minY+(double)y/sizeY*(maxY-minY); }

    // Zooms by factor (0.5 in, 2 out) centred at (x, y)
    void zoom(double x, double y, double factor) {
        // hy uses minY-maxY so it stays positive. From the world view with factor 0.5, hx is
        // 360*0.5/2 = 90, giving a view 180 degrees wide around x.
        double hx=(maxX-minX)*factor/2, hy=(minY-maxY)*factor/2;
        // Zooming out to a span of 360 by 180 degrees or more in either direction snaps back to
        // the whole world instead.
        if (factor>1 && (2*hx>=360 || 2*hy>=180)) {
            setScale(-180, 180, -90, 90);
            globalview=true;
        }
        else {
            setScale(x-hx, x+hx, y-hy, y+hy);
            // Zooming out within bounds leaves globalview as it is.
            if (factor<1) globalview=false;
        }
        repaint();
    }

    void pressed(MouseEvent e) {
        boolean left=e.getButton()==MouseEvent.BUTTON1, right=e.getButton()==MouseEvent.BUTTON3;
        double x=lon(e.getX()), y=lat(e.getY());
        // A partial edit is dropped whenever the mode is not 3 or the edited index is no longer a
        // loaded city.
        if (mousemode!=3 || editcity>=area.numberofcities) editstep=0;

        if (mousemode==0) {
            if (left) zoom(x, y, 0.5);
            if (right) zoom(x, y, 2.0);
        }
        else if (mousemode==1) {
            // getCity gives a negative index when no city is under the point; the click is then
            // ignored.
            int c=area.getCity(x, y, this);
            if (c<0) return;
            if (left) area.mesto[c].light=!area.mesto[c].light;
            if (right) {
                // The dialog is modal, so setVisible blocks until OK or Cancel, and dispose then
                // frees it before the repaint shows any change.
                CityParametersDialog d=new CityParametersDialog(area.mesto[c], area);
                d.setLocationRelativeTo(this);
                d.setVisible(true);
                d.dispose();
            }
            repaint();
        }
        else if (mousemode==2) {
            // Left click moves the observer to the clicked coordinates; right click opens the
            // modal observer dialog.
            if (left) { area.observer.coordx=x; area.observer.coordy=y; }
            if (right) {
                ObserverDialog d=new ObserverDialog(area);
                d.setLocationRelativeTo(this);
                d.setVisible(true);
                d.dispose();
            }
            repaint();
        }
        else if (mousemode==3) {
            // Right click cancels the edit at any step.
            if (right) editstep=0;
            else if (left && e.getClickCount()>1) {
                if (editstep==4) { confirm(); editstep=0; }
            }
            else if (left && editstep==0) {
                // Step 0 picks the city; steps 1 to 3 then take the start vertex, the new point
                // and the end vertex.
                editcity=area.getCity(x, y, this);
                if (editcity>=0) editstep=1;
            }
            else if (left && editstep==1) {
                startvertex=area.getVertex(area.mesto[editcity], x, y);
                editstep=2;
            }
            else if (left && editstep==2) {
                newx=x; newy=y;
                editstep=3;
            }
            else if (left && editstep==3) {
                endvertex=area.getVertex(area.mesto[editcity], x, y);
                // An end vertex equal to the start is refused and step 3 waits for another click,
                // since outline needs two different vertices.
                if (endvertex!=startvertex) editstep=4;
            }
            repaint();
        }
    }

    // The outline start -> new vertex -> end, then along the city forward (dir 1) or back (-1) to start
    double[][] outline(City c, int dir) {
        // n counts the distinct vertices, as the last point repeats the first. len counts the
        // vertices from end to start walking in direction dir, both included; adding n before the
        // second modulo wraps negative differences. Example: n 10, start 2, end 5: dir 1 gives
        // (-3%10+10)%10+1 = 8 vertices 5,6,7,8,9,0,1,2; dir -1 gives 4 vertices 5,4,3,2.
        int n=c.numberofpoints-1, len=((dir*(startvertex-endvertex))%n+n)%n+1;
        // The two extra points are the start vertex and the new vertex; the last copied vertex is
        // the start again, so the result is closed like the loaded outlines.
        double[][] p=new double[2][len+2];
        p[0][0]=c.coordx[startvertex]; p[1][0]=c.coordy[startvertex];
        p[0][1]=newx; p[1][1]=newy;
        for (int i=0;i<len;i++) {
            int k=((endvertex+dir*i)%n+n)%n;
            p[0][i+2]=c.coordx[k]; p[1][i+2]=c.coordy[k];
        }
        return p;
    }

    static void setOutline(City c, double[][] p) {
        // The arrays are taken over as they are, and the bounding box is refreshed for drawing and
        // hit tests.
        c.numberofpoints=p[0].length;
        c.coordx=p[0]; c.coordy=p[1];
        c.findBorder();
    }

    // Applies the edit: enlarges the city, or splits it and adds the second part as a new city
    void confirm() {
        City c=area.mesto[editcity], larger=new City(), nc=new City();
        setOutline(larger, outline(c, 1));
        setOutline(nc, outline(c, -1));
        // cityIntersection of an outline with itself is its own area in km2, so the bigger of the
        // two candidates ends up in larger.
        if (PolygonIntersect.cityIntersection(nc, nc)>PolygonIntersect.cityIntersection(larger, larger)) { City t=larger; larger=nc; nc=t; }
        // Whether the new vertex lies inside the old outline decides between enlarging and
        // splitting; it must be tested before the next line replaces c's outline.
        boolean inside=path(c.coordx, c.coordy, c.numberofpoints).contains(newx, newy);
        setOutline(c, new double[][] {larger.coordx, larger.coordy});
        write(c);
        // With the new vertex outside, the edit only enlarges the city and the other outline is
        // dropped.
        if (!inside) return;

        // the smaller outline becomes a new city
        int k=2;
        // The file name gets the first free suffix _2, _3 and so on, checked against loaded cities
        // and files in cities/; the full name gets the same number.
        String base=c.filename.replaceAll("(?i)\\.xml$", "");
        while (exists(base+"_"+k+".xml")) k++;
        nc.filename=base+"_"+k+".xml";
        nc.fullcityname=c.fullcityname+" "+k;
        nc.shortcityname=c.shortcityname;
        nc.fullcountryname=c.fullcountryname;
        nc.shortcountryname=c.shortcountryname;
        // The new city takes c's names, population, lit state and emission parameters.
        nc.population=c.population;
        nc.light=c.light;
        nc.cef.surfacereflectance=c.cef.surfacereflectance;
        nc.cef.upwardfraction=c.cef.upwardfraction;
        nc.cef.totalemission=c.cef.totalemission;
        nc.cef.totemperhab=c.cef.totemperhab;
        nc.cef.emissionunit=c.cef.emissionunit;
        nc.cef.cefspectrumindex=c.cef.cefspectrumindex;
        // The array grows by one, so the new city's index is the old numberofcities.
        area.mesto=Arrays.copyOf(area.mesto, area.numberofcities+1);
        area.mesto[area.numberofcities]=nc;
        area.numberofcities++;
        write(nc);
    }

    boolean exists(String filename) {
        for (int i=0;i<area.numberofcities;i++) if (filename.equals(area.mesto[i].filename)) return true;
        // A name is taken if a loaded city uses it or a file of that name already exists in the
        // program's cities folder.
        return new File(area.programpath+"/cities/"+filename).exists();
    }

    void write(City c) {
        // A write failure is printed, not thrown, so the outline in memory stays changed.
        try { area.writeCity(c); }
        catch (IOException e) { System.out.println("City file "+c.filename+" cannot be written"); }
    }

    /**
     * Closed path in degrees, used for the point-in-outline test in confirm.
     */
    Path2D.Double path(double[] x, double[] y, int n) {
        Path2D.Double p=new Path2D.Double();
        p.moveTo(x[0], y[0]);
        for (int i=1;i<n;i++) p.lineTo(x[i], y[i]);
        p.closePath();
        return p;
    }

    // The same outline in pixels
    Path2D.Double pixels(City c) {
        Path2D.Double p=new Path2D.Double();
        p.moveTo(px(c.coordx[0]), py(c.coordy[0]));
        for (int i=1;i<c.numberofpoints;i++) p.lineTo(px(c.coordx[i]), py(c.coordy[i]));
        p.closePath();
        return p;
    }

    // A round step giving a few lines over the span
    static double step(double span) {
        double[] steps={0.001, 0.002, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5, 10, 15, 30, 45, 90};
        // Returns the first step giving at most 8 lines over the span: 360 degrees gives 45, and
        // 10 degrees gives 2, since 10/1 is 10 and 10/2 is 5.
        for (double s : steps) if (span/s<=8) return s;
        return 90;
    }

    static String degrees(double v, double step) {
        // The decimals follow the step: 0.05 gives ceil(1.30) = 2; the small epsilon keeps a power
        // of ten such as 0.1 at 1 decimal when log10 lands a hair past it.
        int d=step>=1 ? 0 : (int)Math.ceil(-Math.log10(step)-1e-9);
        return String.format("%."+d+"f\u00B0", v);
    }

    public void paintComponent(Graphics g0) {
        Graphics2D g=(Graphics2D)g0;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (area.myFont!=null) g.setFont(area.myFont);
        // The same reset as in pressed, so a removed city or a mode change leaves no stale edit to
        // draw.
        if (mousemode!=3 || editcity>=area.numberofcities) editstep=0;
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        int fh=g.getFontMetrics().getAscent();

        // meridians and parallels
        if (showgrid) {
            g.setColor(Color.lightGray);
            double s=step(maxX-minX);
            // Lines sit at whole multiples of the step, counted with an integer k so rounding does
            // not accumulate.
            for (long k=(long)Math.ceil(minX/s); k*s<=maxX; k++) {
                g.draw(new Line2D.Double(px(k*s), 0, px(k*s), sizeY));
                g.drawString(degrees(k*s, s), (int)px(k*s)+2, fh+2);
            }
            s=step(minY-maxY);
            // Parallels run from the bottom latitude maxY up to the top latitude minY.
            for (long k=(long)Math.ceil(maxY/s); k*s<=minY; k++) {
                g.draw(new Line2D.Double(0, py(k*s), sizeX, py(k*s)));
                // Labels near the top are skipped so they do not overlap the meridian labels.
                if (py(k*s)>2*fh+4) g.drawString(degrees(k*s, s), 2, (int)py(k*s)-2);
            }
        }

        // cities, lit ones in orange
        for (int i=0;i<area.numberofcities;i++) {
            City c=area.mesto[i];
            // Cities with fewer than 2 points, or with a bounding box wholly outside the view, are
            // skipped.
            if (c.numberofpoints<2 || c.xmax<minX || c.xmin>maxX || c.ymax<maxY || c.ymin>minY) continue;
            Path2D.Double p=pixels(c);
            if (c.light) {
                g.setColor(Color.orange);
                g.fill(p);
                g.setColor(Color.orange.darker());
            }
            else g.setColor(Color.darkGray);
            g.draw(p);
            if (showcitynames) {
                g.setColor(Color.black);
                // The name is centred above the outline: ymax is the northernmost latitude and so
                // the smallest pixel row.
                g.drawString(c.fullcityname, (int)px((c.xmin+c.xmax)/2)-g.getFontMetrics().stringWidth(c.fullcityname)/2, (int)py(c.ymax)-2);
            }
        }

        // the city being edited, its chosen vertices and the new lines
        if (editstep>0 && editcity<area.numberofcities) {
            City c=area.mesto[editcity];
            g.setColor(Color.blue);
            g.setStroke(new BasicStroke(2));
            g.draw(pixels(c));
            g.setColor(Color.red);
            // Each marker appears once its step is passed: the start vertex from step 2, the new
            // point and its line from step 3, the end vertex and closing line at step 4.
            if (editstep>1) g.fillRect((int)px(c.coordx[startvertex])-3, (int)py(c.coordy[startvertex])-3, 7, 7);
            if (editstep>2) {
                g.fillRect((int)px(newx)-3, (int)py(newy)-3, 7, 7);
                g.draw(new Line2D.Double(px(c.coordx[startvertex]), py(c.coordy[startvertex]), px(newx), py(newy)));
            }
            if (editstep>3) {
                g.fillRect((int)px(c.coordx[endvertex])-3, (int)py(c.coordy[endvertex])-3, 7, 7);
                g.draw(new Line2D.Double(px(newx), py(newy), px(c.coordx[endvertex]), py(c.coordy[endvertex])));
            }
            g.setStroke(new BasicStroke(1));
        }

        // scale bar at the latitude of the view centre
        if (showscale) {
            // Kilometres per degree of longitude at the mean latitude of the view.
            double kmperdeg=PolygonIntersect.KMPERDEGREE*Math.cos(Math.toRadians((minY+maxY)/2));
            double kmperpixel=kmperdeg*(maxX-minX)/sizeX;
            // t is the distance spanned by a fifth of the width, rounded down to 1, 2 or 5 times a
            // power of ten. World view, sizeX 800: kmperpixel is about 111.3*360/800 = 50.1 and t
            // about 8016, so e is 3, m is 5, and the bar is 5000 km, about 100 pixels long.
            double t=kmperpixel*sizeX/5;
            int e=(int)Math.floor(Math.log10(t)), m=t>=5*Math.pow(10, e) ? 5 : t>=2*Math.pow(10, e) ? 2 : 1;
            double km=m*Math.pow(10, e);
            // A negative e needs decimals: t 0.3 gives e -1, m 2 and the text 0.2 km.
            String text=String.format("%."+Math.max(0, -e)+"f km", km);
            // The bar is right-aligned with its label to its right and a 15 pixel margin.
            int len=(int)(km/kmperpixel), x0=sizeX-len-g.getFontMetrics().stringWidth(text)-15, y0=sizeY-fh;
            g.setColor(Color.black);
            g.drawLine(x0, y0, x0+len, y0);
            g.drawLine(x0, y0-4, x0, y0+4);
            g.drawLine(x0+len, y0-4, x0+len, y0+4);
            g.drawString(text, x0+len+5, y0+fh/2);
        }

        // observer
        int ox=(int)px(area.observer.coordx), oy=(int)py(area.observer.coordy);
        g.setColor(Color.red);
        g.drawOval(ox-4, oy-4, 8, 8);
        g.drawLine(ox-7, oy, ox+7, oy);
        g.drawLine(ox, oy-7, ox, oy+7);
    }
}

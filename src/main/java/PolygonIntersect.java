import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

// Shared area of two city outlines in km2, on a local plane around the cities' mean latitude.

public class PolygonIntersect {

    static final double KMPERDEGREE=6378*Math.PI/180;

    public static double cityIntersection(City a, City b) {
        double cosl=Math.cos(Math.toRadians((a.ymin+a.ymax+b.ymin+b.ymax)/4));
        Area area=outline(a, cosl);
        area.intersect(outline(b, cosl));
        double sum=0, x0=0, y0=0, x1=0, y1=0;
        double[] p=new double[6];
        // Area gives straight segments only; outer and inner loops run in opposite directions
        for (PathIterator it=area.getPathIterator(null); !it.isDone(); it.next()) {
            int type=it.currentSegment(p);
            if (type==PathIterator.SEG_MOVETO) { x0=x1=p[0]; y0=y1=p[1]; }
            else if (type==PathIterator.SEG_LINETO) { sum+=x1*p[1]-p[0]*y1; x1=p[0]; y1=p[1]; }
            else if (type==PathIterator.SEG_CLOSE) { sum+=x1*y0-x0*y1; x1=x0; y1=y0; }
        }
        return Math.abs(sum)/2;
    }

    static Area outline(City c, double cosl) {
        Path2D.Double path=new Path2D.Double();
        path.moveTo(c.coordx[0]*KMPERDEGREE*cosl, c.coordy[0]*KMPERDEGREE);
        for (int i=1;i<c.numberofpoints;i++) path.lineTo(c.coordx[i]*KMPERDEGREE*cosl, c.coordy[i]*KMPERDEGREE);
        path.closePath();
        return new Area(path);
    }
}

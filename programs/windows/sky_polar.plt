# Sky radiance from results_polar.dat (x, y, radiance): zenith in the centre, zenith distance
# in degrees as radius, north up and east to the right.
set title "Sky radiance (polar projection, zenith distance in degrees, north up)"
set size ratio -1
unset key
set xrange [-95:95]
set yrange [-95:95]
set logscale cb
set cblabel "radiance"
plot "results_polar.dat" using 1:2:3 with points pointtype 7 pointsize 1 palette

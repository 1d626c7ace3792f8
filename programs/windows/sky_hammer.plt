# Sky radiance from results_hammer.dat (x, y, radiance) in the Hammer projection:
# horizon at the bottom, zenith at the top, north in the middle, east to the right.
set title "Sky radiance (Hammer projection, north in the middle)"
set size ratio -1
unset key
unset xtics
unset ytics
set logscale cb
set cblabel "radiance"
plot "results_hammer.dat" using 1:2:3 with points pointtype 5 pointsize 1 palette

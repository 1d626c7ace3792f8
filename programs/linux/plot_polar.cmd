#!/bin/sh
# Run by "View result" in results/: plots results_polar.dat with gnuplot.
gnuplot -persist sky_polar.plt

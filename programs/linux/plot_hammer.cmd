#!/bin/sh
# Run by "View result" in results/: plots results_hammer.dat with gnuplot.
gnuplot -persist sky_hammer.plt

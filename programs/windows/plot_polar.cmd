gnuplot -persist sky_polar.plt

gnuplot -persist sky_hammer.plt

#!/bin/sh
# Linux counterpart of results/run.cmd, run by "Launch Solver" with results/ as working
# directory: puts programs/linux on the PATH, runs the solver and waits for it, then starts the
# two converters without waiting. Their output goes to log files in results/, so the program's
# read of this script's output ends with the solver.
PATH="$(cd "$(dirname "$0")" && pwd):$PATH"
MSNsR_v6 -source_type polygon 2>&1
Results2gnuplotTrianglesHammer > Results2gnuplotTrianglesHammer.log 2>&1 &
Results2gnuplotTrianglesPolar > Results2gnuplotTrianglesPolar.log 2>&1 &

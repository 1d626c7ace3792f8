// Kind of the 2D data files read by CitiesArea.read2Ddata

public enum DataType {
    LIGHT, SSA, ASY, HORIZON, CEF, CLOUD
}

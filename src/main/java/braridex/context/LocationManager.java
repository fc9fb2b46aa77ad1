package braridex.context;

/**
 * Supplies fixed coordinates in a three-slot array: latitude at index 0, longitude at index 1, and
 * index 2 left at zero.
 */
public class LocationManager {
    
    private  double lat = -37.886562;
    private  double lon = 145.082528;
    
    public double[] getCurrentLocationCoordinates(){
        
        double[] returnVal = new double[3]; 
        returnVal[0] = lat;
        returnVal[1] = lon;
        
        return returnVal;
    }
        
    
    
    
}

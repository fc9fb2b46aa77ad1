package braridex.context;

public class ResourceMonitor {
    
    //free memory in bytes
    public long getRemainingMemory(){
    
        return Runtime.getRuntime().freeMemory();
        
    }
    
    //use the runtime to work out the fraction of memory still free
    public double getPercentageMemoryRemaining(){
        
        // Free share of the currently allocated heap, not of the maximum heap. The result lies
        // between 0 and 1.
        return (double) Runtime.getRuntime().freeMemory()/Runtime.getRuntime().totalMemory(); 
        
    }
    
    //for now always return a value that allows to continue running
    public double getBatteryRemaining(){
        
        // Fixed value, independent of the device.
        return 0.5;
    }
}

/*
 * Reports a battery level held in a shared static field that starts at 0.8.
 */
package braridex.context;

public class BatteryManager {
    
    public static double batteryLevel = 0.8;        //static value of 80%
    
   
    
    
    public double getCurrentBatteryLevel(){
        
        return batteryLevel;
    }
}

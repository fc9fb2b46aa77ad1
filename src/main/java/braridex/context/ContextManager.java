package braridex.context;

import braridex.adaptive.AdaptivePreferences;

public class ContextManager {

    //Initiatise common objects reused by adaptive controller that
    //monitor and provide contextual information.
    public TimeManager time;
    public ResourceMonitor resources;
    public LocationManager location;
    public UserManager user;
    public BatteryManager battery;
    public AdaptivePreferences preferences;

    //Used to keep track of adaptive paramaters and managing logic
    // that controls the prefered matching strategy 
    public ContextManager(AdaptivePreferences prefs) {
        this.battery = new BatteryManager();
        this.time = new TimeManager();
        this.resources = new ResourceMonitor();
        this.location = new LocationManager();
        this.user = new UserManager();
        
        this.preferences = prefs;       
        
        
    }
    /**
     * Assesses whether the time available for discovery has been used up.
     * @return time limit exceeded
     */
    public boolean discoveryTimeLimitExceeded(){
        // Whole seconds are compared, and elapsedTimer must have been started.
        if(time.getElapsedSeconds() >= AdaptivePreferences.timeAvailableForDiscovery){
            return true;
        }
        else return false;
        
    }
    
    /**
     * Calculates an estimate (proportion of seconds remaining compared to
     * the time taken to run previous matches) of how much time is remaining for
     * discovery compared to the amount of time used to match other services.
     * A value greater than 1 means there is more time remaining than taken for
     * typical matches.
     * @return 
     */
    public double getTimeRemainingRatio(int nbrOfDiscoveryRequests){
        
        //can't assume every match takes the same time, however over large numbers it 
        //will even out
        double result = time.getElapsedSeconds()/(double) nbrOfDiscoveryRequests;
        
        int remaining = AdaptivePreferences.timeAvailableForDiscovery - time.getElapsedSeconds();
            result = remaining/result;
        return result;
    }
    
    public double getTimeRemainingRatio(){
        
        // Type checks performed so far count as the number of requests.
        return getTimeRemainingRatio(typeChecks);
    }
    
    private int typeChecks = 0;
    
    public void notifyTypeCheckPerformed(){
        typeChecks++;
    }
    
    /**
     * Checks whether the time remaining ratio is above the configured
     * time ratio cutoff.
     * @return true if enough time to keep matching, false otherwise
     */
    public boolean enoughTimeToCompleteAnotherAttribute(){
        // A NaN ratio compares false here, so matching stops.
        if(getTimeRemainingRatio() > AdaptivePreferences.timeRatioCutoff){
            return true;
        }
        else{
            return false;
        }
    }
    
    /**
     * Currently the battery check doesn't drain anything at all
     * in order to do the test or manage the battery power consumed.
     * @return true if sufficient power false otherwise
     */
    
    public boolean batteryCheck(double currDegMatch){
            
                double currBatteryLevel = battery.getCurrentBatteryLevel();
                //plot a point on the line between (x1,y1) (x2,y2) 
                //for calculating y in y=mx+b
                //starting m with x1,y1
                double serviceMatch1 = AdaptivePreferences.battery_x1;
                double attribRank1 = AdaptivePreferences.battery_y1;
                //ending m with x2,y2
                double serviceMatch2 = AdaptivePreferences.battery_x2;
                double attribRank2 = AdaptivePreferences.battery_y2;

            // Minimum battery level on the line through the two configured points. The level must
            // strictly exceed it. Equal x values divide by zero. For example, (0, 0.2) and (1,
            // 0.6) at a match of 0.5 need more than 0.4.
            double gradient = (attribRank2 - attribRank1)/(serviceMatch2 - serviceMatch1);
            double yIntercept = (attribRank1) - (gradient * serviceMatch1);

            double y = (gradient * currDegMatch) + yIntercept;

            if(currBatteryLevel > y){
                //sufficient battery power
                return true;
            }
            else{
                System.out.println("Insufficient battery power to keep matching. (REASON: Battery level is: " + 
                                   currBatteryLevel + " and the possible degree of match (based on those attributes checked) is: "
                                   + currDegMatch + ". When possible degree of match is at this level a minimum of more than: "
                                   + y + " battery power is required.");
                return false;
            }

    }
    
    
    
    /**
     * Determines whether, by the current service match level, it is
     * likely that another rank of attributes should be checked.
     * 
     * Returns true if the attribute rank is at or above a threshold
     * that depends linearly on the current service match level.
     * Adjusting matchLimitForRanking in AdaptivePreferences to a higher
     * value lowers the threshold.
     * 
     * @param nextRelativeRank
     * @param currentServiceMatchLevel
     * @return true if the attribute rank should be matched
     */
    public boolean matchAttributeAtRank(double nextRelativeRank, double currentServiceMatchLevel){          
            
            // Bypasses the threshold completely.
            if(AdaptivePreferences.alwaysMatch){
                return true;
            }
            
            //plot a point on the line between (x1,y1) (x2,y2) 
            //for calculating y in y=mx+b
            //starting m with x1,y1
            double serviceMatch1 = 1.0; 
            double attribRank1 = AdaptivePreferences.attributeWeightLimitForFullMatch;
            //ending m with x2,y2
            double serviceMatch2 = AdaptivePreferences.matchLimitForRanking;
            double attribRank2 = 1.0;
            
            
            // Line from (1.0, attributeWeightLimitForFullMatch) to (matchLimitForRanking, 1.0).
            // For example, a limit of 0.5 with matchLimitForRanking 0.0 gives a threshold of 0.75
            // at a match of 0.5. A matchLimitForRanking of 1.0 divides by zero.
            double gradient = (attribRank2 - attribRank1)/(serviceMatch2 - serviceMatch1);
            double yIntercept = (attribRank1) - (gradient * serviceMatch1);
            
            double y = (gradient * currentServiceMatchLevel) + yIntercept;
            
            if(nextRelativeRank >= y){
                return true;
            }
            else
                return false;
        
        
    }
}

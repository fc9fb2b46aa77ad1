package braridex.context;

import java.util.Calendar;

import braridex.reasoner.KnowledgeBase;
import braridex.util.Timer;
import braridex.util.Timers;

public class TimeManager {

    public Timers timers;                    //a list of all Timers created
	public Timer elapsedTimer;               //the standard timer just records the elapsed time for matching
    
    //create the timer list
	public TimeManager(){
		timers = new Timers();
	}

    public long getCurrentTimeInMilliSeconds(){
        
        Calendar rightNow = Calendar.getInstance(); //use to get value in milliseconds
        
        return rightNow.getTimeInMillis();
    }
    
    /**
     * 0 = Hour in 24 hour representation.
     * 1 = minutes
     * 2 = seconds
     * 3 = milliseconds
     *
     * @return int[] of the hour, minutes, seconds and milliseconds
     */
    public int[] getCurrentTime24HHMMSS(){
        
        int[] result = new int[4];
        
        Calendar rightNow = Calendar.getInstance();
        
        result[0] = rightNow.get(Calendar.HOUR_OF_DAY); //hour of day in 24 hour clock format
        result[1] = rightNow.get(Calendar.MINUTE);
        result[2] = rightNow.get(Calendar.SECOND);
        result[3] = rightNow.get(Calendar.MILLISECOND);
    
        return result;
    }
    /**
     * Returns the current time in an XSD:dateTime style time representation
     * @return String
     */
    public String getCurrentTimeInXMLDateTimeForm(){
        int[] time = getCurrentTime24HHMMSS();
        
        // Time part only, with a leading T and no date or zone, for example T09:05:03.007.
        String str = "T" + String.format("%02d:%02d:%02d.%03d", time[0], time[1], time[2], time[3]);        
        return str;
    }
    
	public void startTime(){        
		// Reuses an existing ELAPSED timer and creates one only if none exists.
		elapsedTimer = timers.getTimer("ELAPSED");
        	
		if(elapsedTimer == null){
			elapsedTimer = timers.createTimer("ELAPSED");
		}
        elapsedTimer.start();
        if(KnowledgeBase.VISUALIZER_ENABLED){
            System.out.println("START TIMER "+getElapsedSeconds());
        }
	}

    public void restartTime(){
        // Creates the ELAPSED timer without looking up an existing one first.
        elapsedTimer = timers.createTimer("ELAPSED");
        
        elapsedTimer.start();
	}


    public void stopTime(){

        // startTime or restartTime must run first, since elapsedTimer starts out null.
        elapsedTimer.stop();
    }

    /**
     * This methods returns the number of seconds elapsed
     * @return seconds Casts the milliseconds to an integer to
     *          save conversion in other methods.
     */
    public int getElapsedSeconds(){
         // Integer division truncates, so 1999 ms gives 1 second.
         long elapsed = (new Long(elapsedTimer.getCurrentTime()).longValue()/1000);

		return (int) elapsed;
    }

    public long getElapsedTimeMilliseconds(){
		return elapsedTimer.getCurrentTime();
    }

}

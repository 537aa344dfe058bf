package org.ixvero.impl.cfn;

import java.io.File;
import java.sql.Timestamp;

import org.ixvero.core.time.IDate;
import org.ixvero.core.time.ITime;
import org.ixvero.core.time.ITimeStamp;
import org.ixvero.core.time.TimeStamp;
import org.ixvero.core.time.TimeUtils;

/**
 * Utility functions for the CFN SDAS implementation
 */

public abstract class CFNSDASUtils 
{

	/**
	 * hashCode can be negative, so directory names can look like "A-12345". The prefix means they
	 * never start with '-'.
	 */
	private static final String HASH_PREFIX = "A";
	
	/**
	 * Property name of the root directory for the binary data 
	 */
	public static final String DB_BIN_DATA_ROOT_STR = "fsignal.db.bin.data.root";
	
	/**
	 * value of the DB_BIN_DATA_ROOT_STR property or . if it is not defined
	 */
	protected static final String DB_BIN_DATA_ROOT = System.getProperty(DB_BIN_DATA_ROOT_STR, ".");
		
	/*	
	 * Root directory for the data structure 
	 */
	private static File rootDir = null;
	
	static{	
		try{
			rootDir = new File(DB_BIN_DATA_ROOT,"fsignal_bin_data");
			// Runs once, on first use of the class. A missing root directory ends the whole JVM
			// instead of failing a single request.
			if(!rootDir.exists()) throw new Exception("");				
		}
		catch(Exception e){
			CFNSDASServer.log("COULD NOT OPEN THE BINARY DATA ROOT! THIS IS A VERY SERIOUS PROBLEM! GOING TO DIE...");
			System.exit(-1);
		}

	}

	
	/**
	 * Converts a database timestamp to a TimeStamp
	 * 
	 * @param ts SQL timestamp
	 * @param np Nanoseconds and picoseconds part
	 * @return a TimeStamp object representing the SQL time stamp
	 */
	protected static TimeStamp getTimeStampFromDB(Timestamp ts, int np) {
		
		if(ts==null) return new TimeStamp();
		TimeStamp tstamp = new TimeStamp(ts.getTime(), false);
		// ts.getTime() already carries the milliseconds, so only the microseconds left inside the
		// millisecond are added. For example, nanos 123456000 gives 456000 after % 1000000, which
		// is 456 microseconds.
		TimeUtils.addMicroseconds(tstamp, (ts.getNanos()%1000000)/1000);
		// np packs nanoseconds*1000+picoseconds, so np 789012 adds 789 ns and then 12 ps. np stays
		// in 0..999999 when both parts are in 0..999.
		TimeUtils.addNanoseconds(tstamp, np/1000);
		TimeUtils.addPicoseconds(tstamp, np%1000);

		return tstamp;
	}

	/**
	 * Converts ITimeStamp to database representation (in strings)
	 * 
	 * @param ts ITimeStamp object to be transformed into the appropriate format
	 * @return time stamp plus nanoseconds and picoseconds part in string format
	 *         to be added to the database
	 */
	protected static String[] getDBTimeStamp(ITimeStamp ts)
	{		
		IDate dt = ts.getDate();
		ITime tm = ts.getTime();
		// getMonth() is zero-based here, hence the +1. Date and time fields are not zero-padded.
		String date = dt.getYear()+"-"+(dt.getMonth()+1)+"-"+dt.getDay();
		int micros = tm.getMillis()*1000+tm.getMicros();
		String microsStr=micros+"";
		while(microsStr.length()<6) microsStr = "0"+microsStr;
		String time = tm.getHours()+":"+tm.getMinutes()+":"+tm.getSeconds()+"."+microsStr;			
		// Cast to long before multiplying, and packed as nanoseconds*1000+picoseconds to match the
		// int column written by putData.
		String np = ((long) tm.getNanos()*1000+tm.getPicos())+"";
		
		return new String[]{date+" "+time, np};
	}
	
	/**
	 * Creates the hash directory if it does not exist
	 * 
	 * @param nodeUniqueID
	 *            node ID
	 * @param hardwareUniqueID
	 *            hardware ID
	 * @param parameterUniqueID
	 *            parameter ID
	 * @param tstart
	 *            start time
	 * @return hash directory full name
	 */
	protected static File mkHashDir(String nodeUniqueID,
			String hardwareUniqueID, String parameterUniqueID, ITimeStamp tstart)
	{
		File dir = getHashDir(nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart);		

		// mkdir creates only the last level. The node and hardware directories must already exist
		// under the root, or the file writes in putData throw FileNotFoundException and it returns
		// false.
		if (!dir.exists())			
			dir.mkdir();

		return dir;
	}

	
	/**
	 * Gets the hash directory
	 * 
	 * @param nodeUniqueID
	 *            node ID
	 * @param hardwareUniqueID
	 *            hardware ID
	 * @param parameterUniqueID
	 *            parameter ID
	 * @param tstart
	 *            start time
	 * @return hash directory full name
	 */
	protected static File getHashDir(String nodeUniqueID,
			String hardwareUniqueID, String parameterUniqueID, ITimeStamp tstart)
	{
		// The directory depends only on node, hardware and the date string, so every parameter and
		// cluster of one day shares it.
		int hash = tstart.getDate().toString().hashCode();		
		
		return new File(new File(new File(rootDir, nodeUniqueID),
				hardwareUniqueID), HASH_PREFIX+hash);
	}
	
	/**
	 * Same as getHashDir, but the hash is built from the date in
	 * day-month-year format. Used as a fallback when no data is found
	 * with getHashDir.
	 * 
	 * @param nodeUniqueID
	 *            node ID
	 * @param hardwareUniqueID
	 *            hardware ID
	 * @param parameterUniqueID
	 *            parameter ID
	 * @param tstart
	 *            start time
	 * @return hash directory full name
	 */
	protected static File getWrongHashDir(String nodeUniqueID,
			String hardwareUniqueID, String parameterUniqueID, ITimeStamp tstart)
	{
		
		IDate date = tstart.getDate();
		// Day is unpadded and month is padded to two digits. For example, day 5 and month index 2
		// give "5-03-" followed by the year.
		String dateStr = "" + date.getDay()                       + "-" + 
		                ((date.getMonth()+1) < 10 ? "0"+(date.getMonth()+1) : (date.getMonth()+1)) + "-" +
		                 date.getYear();
		
		int hash = dateStr.hashCode();
		
		return new File(new File(new File(rootDir, nodeUniqueID),
				hardwareUniqueID), HASH_PREFIX+hash);
	}


	
	/**
	 * Get the file name for the cluster starting at tstart
	 * 
	 * @param parameterUniqueID
	 *            the parameter ID
	 * @param tstart
	 *            start time
	 * @return file name (filename)
	 */
	protected static String getFileName(String parameterUniqueID,
			ITimeStamp tstart)
	{
		// file name based on parameter ID and starting time
				
		String filename = parameterUniqueID+"_"+tstart.toString();	
		// Spaces and colons from the timestamp text become underscores, so the same cluster always
		// maps to the same file name.
		filename = filename.replaceAll(" ","_");
		filename = filename.replaceAll(":","_");
		
		return filename;
	}
	
	
	/**
	 * Same as getFileName, but the date part is written in day-month-year
	 * format. Used as a fallback when no data is found with getFileName.
	 * 
	 * @param parameterUniqueID
	 *            the parameter ID
	 * @param tstart
	 *            start time
	 * @return file name (filename)
	 */
	protected static String getWrongFileName(String parameterUniqueID,
			ITimeStamp tstart)
	{
		// file name based on parameter ID and starting time
		IDate date = tstart.getDate();
		String dateTimeStr = "" + date.getDay()                       + "-" + 
                ((date.getMonth()+1) < 10 ? "0"+(date.getMonth()+1) : (date.getMonth()+1)) + "-" +
                 date.getYear();
		// The date part uses the same day-month-year form as getWrongHashDir, so the fallback
		// file and directory are built alike.
		dateTimeStr += " "+tstart.getTime().toString();
		
		String filename = parameterUniqueID+"_"+dateTimeStr;	
		filename = filename.replaceAll(" ","_");
		filename = filename.replaceAll(":","_");

		return filename;
	}
}

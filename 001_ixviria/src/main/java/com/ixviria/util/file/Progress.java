/*
 * Tracks a commons-fileupload request's progress, plus a sequence of numbered tasks whose progress
 * is folded into one overall percentage. The upload calls update with bytes read, content length
 * and item count. Once tasks start, moveToNextTask and incrementCurrentTask overwrite partsRead
 * with the overall percentage and contentLength with 100, so partsRead/contentLength stays a
 * fraction of the whole. moveToNextTask must run before a task's parts are counted, since it sets
 * that task's number and maximum. Task names, completion, errors, file names and timing are kept
 * alongside for a caller that polls the object.
 */
package com.ixviria.util.file;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.fileupload.ProgressListener;
import org.apache.log4j.Logger;

public class Progress implements ProgressListener, Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Logger log = Logger.getLogger(Progress.class);

    private long partsRead;
    private long contentLength;
    private int items;

    // Tasks variables
    private int numberOfTasks = 1;
    private int currentTask = 0;
    private long currentTaskPartsRead;
    private long currentTaskMaximum;

    // Control variables
    private boolean reported = false;
    private boolean complete = false;
    private long startTime = System.currentTimeMillis();
    private long endTime = 0;
    private String error;
    private List<String> filenames;
    private String task;
    private List<String> completedTasks = new ArrayList<String>();


    public int getNumberOfTasks() {
		return numberOfTasks;
	}


	public void setNumberOfTasks(int numberOfTasks) {
		this.numberOfTasks = numberOfTasks;
	}


	public void update(long partsRead, long contentLength, int items) {
        this.partsRead = partsRead;
        this.contentLength = contentLength;
        this.items = items;
    }

    /**
     * Returns 0 until contentLength is non-zero. Example with 3 tasks, currentTask 2 and the
     * current task at 40%: (100/3.0)*0.40 truncates to 13, plus (100/3)*1 = 33 by integer
     * division, giving 46.
     */
    public int getPercentageForAllTasks() {
    	// Since we do not know the size of the items yet, return 0
    	if (contentLength == 0) {
    		return 0;
    	}
    	// Share of the current task in the overall progress, the remainder is lost.
    	// ( ( 100 / 2 ) * ( 63 / 100 ) = 31
    	int totalPercentageForCurrentTask = (int) ( ( 100 / (double) this.numberOfTasks ) * ( getPercentageForCurrentTask() / (double) 100 ));
    	// Percentage of the tasks already completed: ( 100 / numberOfTasks ) * ( currentTask - 1 )
    	// i.e. ( ( 100 / 2 ) * ( 2 - 1 ) ) = 50
    	int totalPercentageCompleted = ( 100 / this.numberOfTasks ) * ( this.currentTask - 1 ) ;
    	return totalPercentageForCurrentTask + totalPercentageCompleted;
    }
    
    public int getPercentageForCurrentTask() {
    	// No content length known yet, return 0
    	if (contentLength == 0) {
    		return 0;
    	}
    	// Percentage of the current task's parts read
    	return (int) ( ( (double) this.currentTaskPartsRead / (double) this.currentTaskMaximum ) * 100 );
    }
    
    public long getPartsRead() {
        return partsRead;
    }

    public long getContentLength() {
        return contentLength;
    }

    public int getItems() {
        return items;
    }

    /**
     * One-shot flag: the first call returns false and marks the object reported, and every later
     * call returns true.
     */
    public boolean isReported() {
        if (reported) {
            return true;
        } else {
            reported = true;
            return false;
        }
    }

    public boolean isComplete() {
        return complete;
    }

    public long getElapsedTime() {
        return (endTime != 0 ? endTime : System.currentTimeMillis())
                - startTime;
    }

    public void setComplete(boolean complete) {
        // The end time is stamped even when passing false, which freezes getElapsedTime from then
        // on.
        endTime = System.currentTimeMillis();
        this.complete = complete;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<String> getFilenames() {
        if (filenames == null) {
            filenames = new Vector<String>();
        }
        return filenames;
    }

    public String getTask() {
        return task;
    }

    public synchronized void setTask(String task) {
        // The previous task name is archived before being replaced, so completedTasks holds each
        // superseded name in order.
        if (this.task != null) {
            completedTasks.add(new String(this.task));
        }
        this.task = task;
    }

    public List<String> getCompletedTasks() {
    	List<String> list = new ArrayList<String>(completedTasks);
    	// Draining: the list is replaced, so each completed name is handed out by only one call.
    	this.completedTasks = new ArrayList<String>();
    	return list;
    }

    public void setCompletedTasks(List<String> completedTasks) {
        this.completedTasks = completedTasks;
    }

    /**
     * Moves to the next task, setting its maximum to <code>contentLength</code> and resetting its parts read.
     * @param contentLength
     */
    public void moveToNextTask(long contentLength) {
        this.currentTask++;
        // Past the last task the progress is forced to 100/100, and the maximum and parts read are
        // left as they were.
        if (this.currentTask > this.numberOfTasks) {
            if (log.isDebugEnabled()) {
                log.debug("currentTask > numberOfTasks, setting progress to 100%.... completing");
            }
            update(100, 100, items);
            return;
        }
        this.currentTaskMaximum = contentLength;
        this.currentTaskPartsRead = 0;
        update(getPercentageForAllTasks(), 100, items);
    }

    /**
     * increments current task
     * @param partsRead
     */
    public void incrementCurrentTask(long partsRead) {
        this.currentTaskPartsRead += partsRead;
        if (this.currentTaskPartsRead >= this.currentTaskMaximum) {
            if (log.isDebugEnabled()) {
                log.debug("Current task parts read : " + partsRead + " is complete");
            }
            // Parts read are capped at the maximum so this increment cannot push the current task
            // over 100%.
            this.currentTaskPartsRead = this.currentTaskMaximum;
        }
        update(getPercentageForAllTasks(), 100, items);
    }


	public long getCurrentTaskPartsRead() {
		return currentTaskPartsRead;
	}


	public void setCurrentTaskPartsRead(long currentTaskPartsRead) {
		this.currentTaskPartsRead = currentTaskPartsRead;
	}
	
	
	
}

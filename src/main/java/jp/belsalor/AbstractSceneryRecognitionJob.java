/*
 * Tracks one scenery recognition job by id, with status, queue, start and end times, and messages
 * all set from outside through public setters. The status is volatile, so waitFor, which polls
 * getStatus in a loop, sees a change made by another thread. Equality and hash code use only the
 * id, and equals accepts any SceneryRecognitionJob.
 */
package jp.belsalor;

import java.io.Serializable;
import java.util.Date;

public abstract class AbstractSceneryRecognitionJob implements SceneryRecognitionJob, Serializable{

	private static final long serialVersionUID = -4859468395899496048L;

	private final String mId;
	
	/**
	 * Null until setStatus is called, so setStatus must run before waitFor, whose switch needs a
	 * non-null value.
	 */
	private volatile Status mStatus;
	
	private Date mQueueTime;
	
	private Date mProcessStartTime;
	
	private Date mProcessEndTime;
	
	private String[] mMessages;
	
	protected AbstractSceneryRecognitionJob(
			final String aId, 
			final String[] aMessages) {
		
		mId = aId;
		mMessages = aMessages;
	}
	
	@Override
	public String getId() {
		return mId;
	}

	@Override
	public Status getStatus() {
		return mStatus;
	}

	public void setStatus(final Status aStatus) {
		mStatus = aStatus;
	}

	@Override
	public Date getQueueTime() {
		return mQueueTime;
	}

	public void setQueueTime(final Date aQueueTime) {
		mQueueTime = aQueueTime;
	}

	@Override
	public Date getProcessStartTime() {
		return mProcessStartTime;
	}

	public void setProcessStartTime(final Date aProcessStartTime) {
		mProcessStartTime = aProcessStartTime;
	}

	@Override
	public Date getProcessEndTime() {
		return mProcessEndTime;
	}

	public void setProcessEndTime(final Date aProcessEndTime) {
		mProcessEndTime = aProcessEndTime;
	}

	@Override
	public String[] getMessages() {
		return mMessages;
	}

	public void setMessages(final String[] aMessages) {
		mMessages = aMessages;
	}

	@Override
	public RecognitionResult.Word[] getResultAsWords(final int aMaxCount) {
		return null;
	}

    @Override
    public int hashCode(){
    	// Both hashCode and equals call methods on the id, so a job needs a non-null id.
    	return this.getId().hashCode();
    }
    
    @Override
    public boolean equals(final Object aObject){
    	if(this == aObject){
    		return true;
    	}
    	if(!(aObject instanceof SceneryRecognitionJob)){
    		return false;
    	}
    	
    	return this.getId().equals(((SceneryRecognitionJob)aObject).getId());
    }
    
    @Override
    public void cancel() {
		throw new UnsupportedOperationException("NotImplemented");
	}

    @Override
	public void waitFor() throws InterruptedException {
		waitFor(Integer.MAX_VALUE);
	}

	@Override
	public boolean waitFor(final int aWaitTimeMillis) throws InterruptedException {
		
		// The sum is computed as a long, so waitFor() passing Integer.MAX_VALUE does not overflow
		// and waits up to about 24.8 days.
		final long tTimeoutTimeMillis = System.currentTimeMillis() + aWaitTimeMillis;
		while(true) {
			final Status tJobStatus = this.getStatus();
			switch(tJobStatus) {
			case Queue:
			case Process: {
				// Polls every 30 s, but never sleeps past the deadline.
				final long tSleepMillis = Math.max(0, Math.min(30 * 1000, tTimeoutTimeMillis - System.currentTimeMillis()));
				Thread.sleep(tSleepMillis);
				break;
			}
			// Any status other than Queue or Process counts as finished, so the method returns
			// true at once.
			default:
				return true; 
			}
			
			// For example, waitFor(1000) on a queued job returns false after about 1 s.
			if(tTimeoutTimeMillis <= System.currentTimeMillis()) {
				return false;
			}
		}
	}
	
}

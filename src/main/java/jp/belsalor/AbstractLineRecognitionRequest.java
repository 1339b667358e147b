/*
 * Holds the inputs of one line-recognition request: API key, allowed characters, word list, a line
 * image of caller-chosen type, a timeout and a hint. The request fields are stored exactly as
 * given, with no checks. The nested hint stores letter direction, letter color and a segmentation
 * flag, and replaces a null direction or color with Unknown. Every value is fixed at construction
 * and read back through the LineRecognitionRequest getters.
 */
package jp.belsalor;

public abstract class AbstractLineRecognitionRequest<_LineImage> implements LineRecognitionRequest<_LineImage> {
	
	public static abstract class AbstractLineRecognitionHint implements LineRecognitionHint {

		private final LetterDirection mLetterDirection;
		
		private final LetterColor mLetterColor;
		
		private final boolean mLetterSegmentation;

		protected AbstractLineRecognitionHint(
				final LetterDirection aLetterDirection, 
				final LetterColor aLetterColor,
				final boolean aLetterSegmentation) {
			
			// A null direction or color becomes Unknown, so these getters never return null and
			// callers can switch on the result without a null check.
			mLetterDirection = aLetterDirection == null ? LetterDirection.Unknown : aLetterDirection;
			mLetterColor = aLetterColor == null ? LetterColor.Unknown : aLetterColor;
			
			mLetterSegmentation = aLetterSegmentation;
		}
		
		@Override
		public LetterDirection getLetterDirection() {
			return mLetterDirection;
		}

		@Override
		public LetterColor getLetterColor() {
			return mLetterColor;
		}

		@Override
		public boolean isLetterSegmentation() {
			return mLetterSegmentation;
		}
		
	}
	
	private final String mApiKey;
	
	private final String mCharacters;
	
	private final String mWords;
	
	private final _LineImage mLineImage;
	
	/**
	 * Stored and returned only; nothing in this class acts on the timeout.
	 */
	private final int mTimeoutMillis;
	
	private final LineRecognitionHint mRecognitionHint;
	
	/**
	 * The hint parameter is typed as the abstract hint class, so only its subclasses can be
	 * passed. Null is stored as is, and getRecognitionHint then returns null.
	 */
	protected AbstractLineRecognitionRequest(
			final String aApiKey, 
			final String aCharacters,
			final String aWords,
			final _LineImage aLineImage,
			final int aTimeoutMillis, 
			final AbstractLineRecognitionHint aRecognitionHint) {
		
		mApiKey = aApiKey;
		mCharacters = aCharacters;
		mWords = aWords;
		mLineImage = aLineImage;
		mTimeoutMillis = aTimeoutMillis;
		mRecognitionHint = aRecognitionHint;
	}
	
	@Override
	public String getApiKey() {
		return mApiKey;
	}

	@Override
	public LineRecognitionHint getRecognitionHint() {
		return mRecognitionHint;
	}

	/**
	 * Deprecated alias that returns the same characters string as getCharacters.
	 */
	@Deprecated
	@Override
	public String getDictionay() {
		return mCharacters;
	}

	@Override
	public String getCharacters() {
		return mCharacters;
	}

	@Override
	public String getWords() {
		return mWords;
	}

	@Override
	public _LineImage getImage() {
		return mLineImage;
	}

	@Override
	public int getTimeoutMillis() {
		return mTimeoutMillis;
	}

}

/*
 * Fixed set of three image formats, each pairing a MIME type with a file extension. resolve maps
 * an HTTP Content-Type value back to one of them by exact string match. Equality, hash code and
 * toString all use the MIME type alone.
 */
package jp.belsalor;

import java.io.Serializable;

/**
 * 画像形式を列挙する。
 */
public class ImageContentType implements Serializable {
	
	private static final long serialVersionUID = -5267417783494931649L;

	/**
	 * JPEG (JFIF 形式)
	 */
	public static final ImageContentType IMAGE_JPEG = new ImageContentType("image/jpeg", "jpg");
	
	/**
	 * PNG
	 */
	public static final ImageContentType IMAGE_PNG = new ImageContentType("image/png", "png");
	
	/**
	 * GIF
	 */
	public static final ImageContentType IMAGE_GIF = new ImageContentType("image/gif", "gif");
	
	private final String mType;

	private final String mExtension;
	
	/**
	 * Must come after the three constants: static fields initialize in text order, so if declared
	 * earlier this array would hold nulls.
	 */
	private static final ImageContentType[] CONTENT_TYPES = { IMAGE_JPEG, IMAGE_PNG, IMAGE_GIF };
	
	/**
	 * Package-private, so only code in this package can create further formats.
	 */
	ImageContentType(final String aType, final String aExtension) {
		mType = aType;
		mExtension = aExtension;
	}
	
	/**
	 * 対応する MIME タイプを返す。
	 * @return MIME タイプ。
	 */
	public String getType() {
		return mType;
	}
	
	/**
	 * 対応する拡張子を返す。
	 * @return 拡張子。
	 */
	public String getExtension() {
		return mExtension;
	}
	
	/**
	 * HTTP Content-Type ヘッダから画像形式を特定する。
	 * @param aContentType HTTP Content-Type ヘッダの値。
	 * @return 画像形式。特定不可の場合は null。
	 */
	public static ImageContentType resolve(final String aContentType) {
		// Exact, case-sensitive match: "image/jpeg" returns IMAGE_JPEG, but "IMAGE/JPEG", a value
		// with parameters such as "image/png; q=1", or null all return null.
		for (final ImageContentType tContentType : CONTENT_TYPES)
			if (tContentType.getType().equals(aContentType))
				return tContentType;
		return null;
	}
	
	@Override
    public int hashCode(){
    	return this.getType().hashCode();
    }
    
    /**
     * 画像形式が等しいかどうかを調べる。
     * @return 種別が等しい場合だけ true を返す。
     */
    @Override
    public boolean equals(final Object aObject){
    	if(this == aObject){
    		return true;
    	}
    	if(!(aObject instanceof ImageContentType)){
    		return false;
    	}
    	
    	return this.getType().equals(((ImageContentType)aObject).getType());
    }
    
    @Override
    public String toString(){
    	return this.getType();
    }

}

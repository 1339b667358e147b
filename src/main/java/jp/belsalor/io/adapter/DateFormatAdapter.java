package jp.belsalor.io.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DateFormatAdapter extends XmlAdapter<String, Date> {

    // SimpleDateFormat is not thread-safe, so each call makes its own from this pattern.
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    @Override public Date unmarshal( String aText ) throws Exception {
        if (aText == null) {
            return null;
        }
        // marshal が書く "+09:00" を、パターンの Z が読める "+0900" に戻す
        return new SimpleDateFormat( DATE_FORMAT_PATTERN ).parse( aText.replaceFirst( ":(\\d\\d)$", "$1" ) );
    }

    @Override public String marshal( Date aDate ) throws Exception {
        if (aDate == null) {
            return null;
        }
        String tDate = new SimpleDateFormat( DATE_FORMAT_PATTERN ).format( aDate );
        // タイムゾーンを "+0900" から "+09:00" の形式にする
        tDate = tDate.substring( 0, tDate.length() - 2 ) + ":" + tDate.substring( tDate.length() - 2 );
        return tDate;
    }

}

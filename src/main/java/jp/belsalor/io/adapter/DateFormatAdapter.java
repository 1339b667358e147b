package jp.belsalor.io.adapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DateFormatAdapter extends XmlAdapter<String, Date> {

    private static final DateFormat DateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZ" );

    @Override public Date unmarshal( String aV ) throws Exception {
        if (aV == null) {
            return null;
        }
        return DateFormat.parse( aV );
    }

    @Override public String marshal( Date aV ) throws Exception {
        if (aV == null) {
            return null;
        }
        String tDate = DateFormat.format( aV );
        // タイムゾーンを "+0900" から "+09:00" の形式にする
        tDate = tDate.substring( 0, tDate.length() - 2 ) + ":" + tDate.substring( tDate.length() - 2 );
        return tDate;
    }

}

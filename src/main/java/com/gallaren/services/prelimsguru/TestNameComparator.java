package com.gallaren.services.prelimsguru;

import java.util.Comparator;

public class TestNameComparator implements Comparator {


    private final String extractChunk( String s, int len , int ch )
    {
        StringBuilder     space   =  new StringBuilder() ;
        char                c = s.charAt( ch );
        space.append( c ) ;
        boolean     digit   =  isDigit( c );
        ch++;
        for( ;  ch < len;  ch++ )
        {
            c = s.charAt( ch ) ;
            if( isDigit( c ) != digit ) break ;
            space.append( c );
        }
        return  space.toString() ;
    }

    private final boolean isDigit( char ch )
    {
        return ch >= '0'  &&  ch <= '9' ;
    }

    @Override
    public int compare(Object o1, Object o2) {
        if( ! ( o1 instanceof  String )  ||  ! ( o2 instanceof  String ) ) return 0 ;
        String       s1   =  ( String ) o1 ;
        String       s2   =  ( String ) o2 ;
        int          lenS1   =   s1.length();
        int          lenS2   =   s2.length();
        int          result  =   0 ;
        int          ch1     =   0 ;
        int          ch2     =   0 ;
        while( ch1 < lenS1  &&  ch2 < lenS2 )
        {
            String     space1   =   extractChunk( s1 , lenS1 , ch1 ) ;
            ch1  +=  space1.length() ;
            String     space2   =   extractChunk( s2 , lenS2 , ch2 ) ;
            ch2  +=  space2.length() ;
            if( isDigit( space1.charAt( 0 )  ) && isDigit( space2.charAt( 0 ) ) )
            {
                result  =  space1.length()  - space2.length()  ;
                if( result == 0 )
                {
                    for( int    i = 0;  i < space1.length();  i++)
                    {
                        result  =   space1.charAt( i )  -   space2.charAt( i ) ;
                        if( result != 0  )
                            return  result  ;
                    }
                }
            }
            else
                result  =   space1.compareTo( space2 ) ;

            if( result != 0 )
                return  result ;
        }
        return  lenS1  -  lenS2 ;
    }
}

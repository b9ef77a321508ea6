/*
 * Orders strings naturally, so embedded numbers compare by value and "Test2" sorts before
 * "Test10". compare walks both strings in step, cutting each into alternating runs of digits and
 * non-digits with extractChunk and comparing run against run until one differs. Anything other
 * than two strings compares as equal.
 */
package com.gallaren.services.prelimsguru;

import java.util.Comparator;

public class TestNameComparator implements Comparator {


    /**
     * Returns the run starting at index whose characters are all digits or all non-digits. index
     * must be below len.
     */
    private final String extractChunk( String s, int len , int index )
    {
        StringBuilder     chunk   =  new StringBuilder() ;
        char                c = s.charAt( index );
        chunk.append( c ) ;
        boolean     digit   =  isDigit( c );
        index++;
        for( ;  index < len;  index++ )
        {
            c = s.charAt( index ) ;
            if( isDigit( c ) != digit ) break ;
            chunk.append( c );
        }
        return  chunk.toString() ;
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
        int          index1  =   0 ;
        int          index2  =   0 ;
        while( index1 < lenS1  &&  index2 < lenS2 )
        {
            String     chunk1   =   extractChunk( s1 , lenS1 , index1 ) ;
            index1  +=  chunk1.length() ;
            String     chunk2   =   extractChunk( s2 , lenS2 , index2 ) ;
            index2  +=  chunk2.length() ;
            if( isDigit( chunk1.charAt( 0 )  ) && isDigit( chunk2.charAt( 0 ) ) )
            {
                // Digit runs of unequal length order by length, so "2" against "10" gives 1 - 2 =
                // -1. Equal-length runs compare digit by digit. Leading zeros count toward length,
                // so "007" sorts after "8".
                result  =  chunk1.length()  - chunk2.length()  ;
                if( result == 0 )
                {
                    for( int    i = 0;  i < chunk1.length();  i++)
                    {
                        result  =   chunk1.charAt( i )  -   chunk2.charAt( i ) ;
                        if( result != 0  )
                            return  result  ;
                    }
                }
            }
            else
                result  =   chunk1.compareTo( chunk2 ) ;

            if( result != 0 )
                return  result ;
        }
        // Every compared run matched, so the shorter string comes first, as with "Test" before
        // "Test1".
        return  lenS1  -  lenS2 ;
    }
}

package com.gallaren.services.prelimsguru;

import java.math.BigDecimal;
import java.util.Comparator;

//This class helps us to compare two string but sorts strings like numbers when one such example is 14 is greater than 6
class NumericStringComparator implements Comparator<String> {
    /**
     * Numbers are ordered by value, so "6" sorts before "14".
     */
    @Override
    public int compare(String lhs, String rhs) {
        return compareNumeric(lhs,rhs);
    }

    public int compareNumeric(String lhs, String rhs){
        try {
            return new BigDecimal(lhs).compareTo(new BigDecimal(rhs));
        } catch (NumberFormatException ex){
            // Any string that is not a number makes BigDecimal fail. The review header then sorts
            // first, and any other such string after every number, in text order.
            if(lhs.equals(rhs)) return 0;
            if(lhs.equals(TakeTestFragment.reviewHeaderLabel)) return -1;
            if(rhs.equals(TakeTestFragment.reviewHeaderLabel)) return 1;
            if(isNumber(lhs) != isNumber(rhs)) return isNumber(lhs) ? -1 : 1;
            return lhs.compareTo(rhs);
        }
    }

    private static boolean isNumber(String s){
        try {
            new BigDecimal(s);
            return true;
        } catch (NumberFormatException ex){
            return false;
        }
    }
}

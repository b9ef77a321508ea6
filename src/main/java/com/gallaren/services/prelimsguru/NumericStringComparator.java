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
            // first, and any other such pair counts as equal.
            if(lhs.equals(TakeTestFragment.reviewHeaderLabel)) return -1;
            if(rhs.equals(TakeTestFragment.reviewHeaderLabel)) return 1;
            return 0;
        }
    }
}

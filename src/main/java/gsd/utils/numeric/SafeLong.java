/*
 * Holds a mutable long that callers change in place, either directly through setValue or through
 * checked increment and decrement methods that return the same instance so calls can be chained.
 * increment and decrement delegate to incrementBy and decrementBy, which reject arguments of the
 * wrong sign and throw ArithmeticException before the stored value would wrap around. equals and
 * hashCode both read only the current value, so changing a SafeLong that is already stored as a
 * hash key changes its hash.
 */
package gsd.utils.numeric;

/**
 * Represents a long number wrapped in a class, with increments and
 * decrements checked against overflow.
 *
 * Values can be updated by using the <code>setValue</code> method.
 *
 */
public class SafeLong {
    
    /**
     * The stored value.
     */
    private long value;
    
    
    /**
     * The value field keeps Java's default of 0.
     */
    public SafeLong() {};
    
    public SafeLong(long value) {
        this.value = value;
    }
    
    /**
     * Sets the value object.
     * 
     * @param value Value to be set.
     */
    public void setValue(long value) {
        this.value = value;
    }
    
    /**
     * Gets the value object.
     * 
     * @return Value of the object.
     */
    public long getValue(){
        return value;
    }
    
    
    @Override
    public String toString(){
        return this.value+"";
    }
    
    
    /**
     * Method used to increment the SafeLong by one.
     *
     * @return This SafeLong, holding its new value.
     *
     * @throws ArithmeticException if the increment causes overflow.
     */
    public SafeLong increment(){
        return this.incrementBy(1);
    }
    
    /**
     * Method used to increment the SafeLong.
     *
     * @param increment
     *        Positive value that should be summed with the
     *        current value.
     *
     * @return This SafeLong, holding its new value.
     *
     * @throws IllegalArgumentException if the increment is negative.
     * @throws ArithmeticException if the increment causes overflow.
     */
    public SafeLong incrementBy(long increment){
            
        if (increment < 0)
            throw new IllegalArgumentException("Excepting positive or zero number!");
        
        // The test is rearranged so that it cannot overflow itself: increment is known to be
        // non-negative, so Long.MAX_VALUE - increment stays in range. For example, value MAX-1 and
        // increment 2 give MAX-2 < MAX-1, so it throws.
        if (this.value > Long.MAX_VALUE - increment)
            throw new ArithmeticException("Incrementing "+this.value+" by "+increment+" causes overflow!");
        
        this.value += increment;
        
        return this;
    }

    /**
     * Method used to decrement the SafeLong by one.
     *
     * @return This SafeLong, holding its new value.
     *
     * @throws ArithmeticException if the decrement causes overflow.
     */
    public SafeLong decrement(){
        // The argument is -1 because decrementBy takes a non-positive amount and adds it to the
        // value.
        return this.decrementBy(-1);
    }
    
    /**
     * Method used to decrement the SafeLong.
     *
     * @param decrement
     *        Negative value that should be summed with the
     *        current value.
     *
     * @return This SafeLong, holding its new value.
     *
     * @throws IllegalArgumentException if the decrement is positive.
     * @throws ArithmeticException if the decrement causes overflow.
     */
    public SafeLong decrementBy(long decrement){
            
        if (decrement > 0)
            throw new IllegalArgumentException("Excepting negative or zero number!");
        
        // decrement is known to be non-positive, so Long.MIN_VALUE - decrement is MIN plus its
        // magnitude and stays in range. For example, value MIN+1 and decrement -2 give MIN+2 >
        // MIN+1, so it throws.
        if (this.value < Long.MIN_VALUE - decrement)
            throw new ArithmeticException("Decrementing "+this.value+" by "+decrement+" causes overflow!");
        
        // Adding the non-positive decrement lowers the value by its magnitude.
        this.value += decrement;
        
        return this;
    }
    
    /**
     * Verifies object equality.
     *
     * @param obj
     *        Object used in the comparison.
     *
     * @return <code>true</code> if the argument is a SafeLong holding
     *          the same value; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object obj){
        
        //if they are not the same type, then don't evaluate
        if (!(obj instanceof SafeLong)){
            // A null argument also fails the instanceof test, so equals(null) returns false.
            return false;
        }
        
        SafeLong s = (SafeLong)obj;
        
        return s.value == this.value;
    }
    
    /**
     * Hash code consistent with {@link #equals(Object)}.
     */
    @Override
    public int hashCode(){
        // Long.hashCode mixes the high and low 32 bits of the value, so equal values always give
        // equal hashes.
        return Long.hashCode(this.value);
    }
}

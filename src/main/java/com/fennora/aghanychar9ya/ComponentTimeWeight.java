package com.fennora.aghanychar9ya;

import android.content.ComponentName;

import java.math.BigDecimal;

/**
 * Immutable record of a component, a time and a weight. Equality compares all three.
 */
public final class ComponentTimeWeight
 {
  public final long time;
  public final ComponentName component;
  public final float weight;

  public ComponentTimeWeight(ComponentName component, long time, float weight)
  {
    this.component = component;
    this.time = time;
    this.weight = weight;
  }

  public ComponentTimeWeight(String componentString, long time,
                             float weight)
  {
    // unflattenFromString returns null for a malformed string, so component may be null. equals
    // and hashCode allow for that.
    this(ComponentName.unflattenFromString(componentString), time, weight);
  }

  @Override
  public final boolean equals(Object o)
  {
    boolean mResult = true;

    if (this == o) {
      mResult = true;
    } else if (o == null) {
      mResult = false;
    } else if (getClass() != o.getClass()) {
      mResult = false;
    } else {
      ComponentTimeWeight other = (ComponentTimeWeight) o;
      if (component == null) {
        if (other.component != null) return false;
      } else if (!component.equals(other.component)) {
        return false;
      }

      // Weights compare by bit pattern, as Float.equals does, so NaN equals NaN and 0.0f differs
      // from -0.0f.
      if (time != other.time) {
        mResult = false;
      } else if (Float.floatToIntBits(weight) != Float
              .floatToIntBits(other.weight)) {
        mResult = false;
      } else
        mResult = true;
    }

    return mResult;
  }

  @Override
  public final int hashCode()
  {
    int mResult;

    if (component == null) {
      mResult = 0;
    } else {
      mResult = component.hashCode();
    }

    mResult += 31;

    // Folds the 64-bit time into 32 bits by XORing its halves, as Long.hashCode does. For example,
    // time 1L << 32 gives 1.
    mResult = mResult * 31 + ((int) (this.time ^ this.time >>> 32));
    mResult = mResult * 31 + Float.floatToIntBits(this.weight);
    return mResult;
  }

  @Override
  public final String toString()
  {
    StringBuilder mBuilder = new StringBuilder();
    mBuilder.append("[");
    mBuilder.append("; activity:").append(component);
    mBuilder.append("; time:").append(time);
    // BigDecimal prints the float's exact binary value. For example, 0.1f prints as
    // 0.100000001490116119384765625.
    mBuilder.append("; weight:").append(new BigDecimal(this.weight));
    mBuilder.append("]");
    return mBuilder.toString();
  }
}

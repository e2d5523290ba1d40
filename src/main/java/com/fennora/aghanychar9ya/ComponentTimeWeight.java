/*
 * An immutable value pairing a component name with a time and a float weight. Equality and hashing
 * cover all three fields.
 */
package com.fennora.aghanychar9ya;

import android.content.ComponentName;

import java.math.BigDecimal;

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

  /**
   * If ComponentName cannot unflatten the string, the component is null, and equals and hashCode
   * both accept that.
   */
  public ComponentTimeWeight(String componentString, long time,
                             float weight)
  {
    this(ComponentName.unflattenFromString(componentString), time, weight);
  }

  @Override
  public final boolean equals(Object o)
  {
    boolean result = true;

    if (this == o) {
      result = true;
    } else if (o == null) {
      result = false;
    } else if (getClass() != o.getClass()) {
      result = false;
    } else {
      ComponentTimeWeight other = (ComponentTimeWeight) o;
      if (component == null) {
        if (other.component != null) return false;
      } else if (!component.equals(other.component)) {
        return false;
      }

      // Weights compare by floatToIntBits, so NaN equals NaN while 0.0f and -0.0f differ.
      if (time != other.time) {
        result = false;
      } else if (Float.floatToIntBits(weight) != Float
              .floatToIntBits(other.weight)) {
        result = false;
      } else
        result = true;
    }

    return result;
  }

  @Override
  public final int hashCode()
  {
    int result;

    if (component == null) {
      result = 0;
    } else {
      result = component.hashCode();
    }

    // Matches the usual 31 * 1 + hash start, so a null component gives 31.
    result += 31;

    // Folds the high 32 bits into the low ones. For example, a time of 1L << 32 contributes 1.
    result = result * 31 + ((int) (this.time ^ this.time >>> 32));
    result = result * 31 + Float.floatToIntBits(this.weight);
    return result;
  }

  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    builder.append("; activity:").append(component);
    builder.append("; time:").append(time);
    // new BigDecimal(float) prints the exact binary value, so a weight of 0.1f appears as
    // 0.100000001490116119384765625.
    builder.append("; weight:").append(new BigDecimal(this.weight));
    builder.append("]");
    return builder.toString();
  }
}

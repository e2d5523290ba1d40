/*
 * Pairs a ResolveInfo with a mutable float weight so that sorting puts the heaviest entries first.
 * Equality and hashing use only the weight.
 */
package com.fennora.aghanychar9ya;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

/**
 * A ResolveInfo paired with a weight, sorted by highest weight first.
 */
public final class WeightedResolveInfo implements Comparable {
    public final ResolveInfo resolveInfo;
    public float weight;
    final ActivityHistoryStore store;

    public WeightedResolveInfo(final ActivityHistoryStore store, final ResolveInfo resolveInfo) {
        this.store = store;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public final int compareTo(final Object o) {
        final WeightedResolveInfo weightedResolveInfo = (WeightedResolveInfo) o;
        // The result is the other's float bits minus this one's. For non-negative floats a larger
        // value has larger bits, so 2.0 sorts before 1.0.
        return Float.floatToIntBits(weightedResolveInfo.weight) - 
                Float.floatToIntBits(weight);
    }

    @Override
    public final boolean equals(final Object obj) {
        final boolean match;

        if (this == obj) {
            match = true;
        } else if (obj != null && getClass() == obj.getClass()) {
            final WeightedResolveInfo info = (WeightedResolveInfo) obj;
            // floatToIntBits treats every NaN as one value and tells 0.0 and -0.0 apart, so NaN
            // equals NaN but 0.0 does not equal -0.0.
            if (Float.floatToIntBits(weight) != Float.floatToIntBits(info.weight)) {
                match = false;
            } else {
                match = true;
            }
        } else {
            match = false;
        }
        return match;
    }

    @Override
    public final int hashCode() {
        return 31 + Float.floatToIntBits(weight);
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("resolveInfo:").append(resolveInfo.toString());
        // new BigDecimal prints the exact binary value, so a weight of 0.1f shows as
        // 0.100000001490116119384765625.
        builder.append("; weight:").append(new BigDecimal(weight));
        builder.append("]");
        return builder.toString();
    }
}

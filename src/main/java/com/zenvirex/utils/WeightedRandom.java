package com.zenvirex.utils;

import java.util.Collection;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.ToDoubleFunction;

/**
 * Static helper only; the private constructor blocks instantiation.
 */
public final class WeightedRandom {

    private WeightedRandom() { }

    /**
     * Elige un elemento de la colección usando una probabilidad proporcional al peso.
     *
     * @param options       coleccion de elementos
     * @param weightSupplier funcion que devuelve el peso de cada elemento
     */
    public static <T> T pick(Collection<T> options, ToDoubleFunction<T> weightSupplier) {
        // Zero, negative and NaN weights are skipped in both passes, so they can never be picked.
        double total = 0D;
        for (T option : options) {
            double weight = weightSupplier.applyAsDouble(option);
            if (weight > 0) {
                total += weight;
            }
        }

        // Returns null when options are empty or no weight is positive; callers must handle that.
        if (total <= 0D) {
            return null;
        }

        // Example: weights 1 and 3 give total 4; target 0 to 1 picks the first, 1 to 4 the second.
        double target = ThreadLocalRandom.current().nextDouble() * total;
        double cumulative = 0D;

        for (T option : options) {
            double weight = weightSupplier.applyAsDouble(option);
            if (!(weight > 0)) {
                continue;
            }
            cumulative += weight;
            if (target < cumulative) {
                return option;
            }
        }

        // Fallback por seguridad: el último elemento con peso positivo
        T last = null;
        // Reached only if rounding leaves target at or above the final cumulative sum.
        for (T option : options) {
            if (weightSupplier.applyAsDouble(option) > 0) {
                last = option;
            }
        }
        return last;
    }
}

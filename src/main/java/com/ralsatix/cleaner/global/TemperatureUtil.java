/*
 * Converts between Celsius and Fahrenheit, for example 100 °C to 212 °F and back.
 */
package com.ralsatix.cleaner.global;

public class TemperatureUtil {
    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 1.8F + 32.0F;
    }

    public static float fahrenheitToCelsius(float fahrenheit) {
        return (fahrenheit - 32.0F) / 1.8F;
    }
}

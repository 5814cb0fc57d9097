/*
 * Builds ILocation instances of type T from latitude and longitude.
 */
package ir.jalderia.tncFramework.baseclass.location;

public abstract class AbstractLocationFactory<T extends ILocation> {
	public abstract T createLocation(double latitude, double longitude);
}

/*
 * Mutable location with latitude, longitude and an integer geo point type.
 */
package ir.jalderia.tncFramework.baseclass.location;

public interface ILocation {
	double getLatitude();
	void setLatitude(double latitude);
	double getLongitude();
	void setLongitude(double longitude);
	int getGeoPointType();
	void setGeoPointType(int geoPointType);
}

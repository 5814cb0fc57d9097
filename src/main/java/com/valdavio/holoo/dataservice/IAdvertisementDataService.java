/*
 * Declares adding an Advertisement, picking one by a long image size, and clearing entries not in
 * use for that size.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.Advertisement;

public interface IAdvertisementDataService {

    void Add(Advertisement advertisement);

    Advertisement Pick(long imageSize);

    void ClearNotInUse(long imageSize);
}

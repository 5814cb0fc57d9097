/*
 * Fills in a Party's image location for the base image adapter, using the fixed folder "Party" and
 * a name derived from the party.
 */
package ir.jalderia.tncFramework.dataprovider;

import ir.jalderia.tncFramework.baseclass.BaseImageAdapter;

public class PartyImage extends BaseImageAdapter<Party> {

    public PartyImage() {
        super();
    }

    public PartyImage(Party party) {
        super(party);
    }

    @Override
    protected String getImageName(Party party) {
        // Joins first name and last name with no separator, so "Ann" and "Lee" give "AnnLee".
        return party.getName()+party.getLastname();
    }

    @Override
    public String getImageFolder() {
        return "Party";
    }
}

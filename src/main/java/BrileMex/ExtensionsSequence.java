/*
 * Encodes a list of ExtensionItem entries into one tagged block. The items go into a temporary
 * CipherParams, the tag is written once they are all in, and the bytes are appended to out.
 * createItem supplies ExtensionItem instances.
 */
package BrileMex;

class ExtensionsSequence extends SequenceBase {

    public ExtensionsSequence() {

        tag = 48;

    }


    @Override
    public void encode(CipherParams out) throws KeyringException {

        CipherParams temp = new CipherParams();

        for (int i = 0; i < items.size(); i++) {

            // A non-ExtensionItem throws 222 before anything has been written to out.
            if (!(items.get(i) instanceof ExtensionItem)) {
                throw new KeyringException(222, "Type validation error in Extensions.");
            } else {
                ((ExtensionItem)items.get(i)).encode(temp);
            }

        }

        temp.writeTag(tag);

        out.append(temp.toBytes());

    }


    @Override
    protected StoreBase createItem() {

        return new ExtensionItem(); 

    }

}

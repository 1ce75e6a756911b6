/*
 * Encodes a list of RdnItem entries into a temporary buffer, writes the tag, and appends the
 * bytes. Any other item type throws error 222, and createItem supplies RdnItem instances.
 */
package BrileMex;

class RdnSequence extends SequenceBase {

	public RdnSequence() {
    	super();
		tag = 49;
	}


	@Override
	public void encode(CipherParams s) throws KeyringException {

		CipherParams temp = new CipherParams();
		
		for (int i = 0; i < items.size(); i++) {

			if (!(items.get(i) instanceof RdnItem)) {
				throw new KeyringException(222, "Type validation error in RDNSequence.");
			} else {
				((RdnItem)items.get(i)).encode(temp);
			}
			
		}
		
		temp.writeTag(tag);
		s.append(temp.toBytes());
		
	}


	@Override
	protected StoreBase createItem() {
		
		return new RdnItem(); 
		
	}

}

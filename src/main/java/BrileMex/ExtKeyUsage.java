/*
 * Encodes a list of key purpose identifiers as one tagged sequence element.
 */
package BrileMex;

/**
 * X.509 Extended Key Usage extension.
 */
class ExtKeyUsage extends SequenceOfBase {

	public ExtKeyUsage() {
		// SEQUENCE OF
		tag = 0x30;
	}

	/**
	 * Each item is encoded into a scratch writer before the tag is written, so nothing reaches the
	 * output writer until every item has passed the type check.
	 */
	@Override
	public void encode(StatementWriter writer) throws SqlException {

		StatementWriter sw = new StatementWriter();
	
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof KeyPurposeOid) {
				((KeyPurposeOid)items.get(i)).encode(sw);
			}
			else {
				throw new SqlException(222,
					"Type validation error in ExtKeyUsage.");
			}
		}

		sw.writeTag(tag);
		writer.append(sw.toBytes());
	}

	@Override
	protected BaseParamWriter newComponent() { 
		return new KeyPurposeOid(); 
	}
}

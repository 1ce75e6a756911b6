package BrileMex;

/**
* Stores a Relative Distinguished Name sequence.
*/

class RdnSequenceBuilder
    extends Asn1CollectionBase
{
  // Constructor --------------------------------------------------------

  public RdnSequenceBuilder()
  {
    tag = 0x30;
  }

  // Asn1CollectionBase Overrides ---------------------------------------

  public void encode(CipherParams out)
      throws KeyringException
  {
    CipherParams temp = new CipherParams();
    // Every item must be a RelativeDistinguishedName. The first item of another type aborts before
    // anything is written to out.
    for (int i = 0; i < items.size(); i++)
      {
        if (!(items.get(i) instanceof RelativeDistinguishedName))
          throw new KeyringException(222, "Type validation error in RDNSequence.");
        ((RelativeDistinguishedName)items.get(i)).encode(temp);
      }

    // Items are encoded into temp first so the whole sequence gets a single outer tag.
    temp.writeTag(tag);
    out.append(temp.toBytes());
  }

  protected StoreBase createItem()
  {
    return new RelativeDistinguishedName();
  }
}

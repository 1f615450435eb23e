/*
 * Single callback that hands a SellParagraphItem to its implementer through appendPart.
 */
package jallano.stage;

import jallano.item.SellParagraphItem;

public interface MailInsertListener{

    void appendPart(SellParagraphItem sp);
}

/*
 * Read-only holder for an invoice's type, header and content strings, filled from JSON. It is
 * Serializable, like the OrderDetail that contains it.
 */
package com.ixvilio.zhubaotuan.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class InvoiceData implements Serializable {

	@Expose
	private String invoice_type;
	@Expose
	private String invoice_header;
	@Expose
	private String invoice_content;

	public String getInvoice_type() {
		return invoice_type;
	}

	public String getInvoice_header() {
		return invoice_header;
	}

	public String getInvoice_content() {
		return invoice_content;
	}

}

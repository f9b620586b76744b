package com.raldanix.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Objects;

import org.junit.jupiter.api.Test;

class XMLTest {

	/** A caller's own bean. */
	public static class Account {
		private String name;
		private int number;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Account && number == ((Account) o).number && Objects.equals(name, ((Account) o).name);
		}
	}

	@Test
	void beansRoundTrip() throws Exception {
		Account account = new Account();
		account.setName("Ops <main>");
		account.setNumber(42);
		String xml = new XMLWriter(account).writeXML();
		assertEquals(account, new XMLReader(new ByteArrayInputStream(xml.getBytes("UTF-8"))).readXMLByXStreamAPI());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(new XMLWriter(account).writeXML(out));
		assertEquals(account, new XMLReader(new ByteArrayInputStream(out.toByteArray())).readXMLBySUNAPI());
		assertNull(new XMLWriter(null).writeXML());
	}
}

package com.raldanix.property;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.raldanix.exception.IBBLException;

class IPropertyLoaderImplTest {

	@Test
	void readsAndStoresProperties() throws IBBLException {
		IPropertyLoader loader = new IPropertyLoaderImpl("test.properties");
		assertEquals("Raldanix Bank", loader.getProperty("BANK_NAME"));
		assertEquals("Raldanix Bank", loader.getStaticProperty("BANK_NAME"));
		Vector<PropertyBean> branches = loader.getProperties("branch");
		assertEquals(2, branches.size());
		assertEquals("20", branches.get(1).getValue());
		assertEquals("Dhaka-North", branches.get(1).getLabel());
		assertEquals("Head Office", loader.getStaticProperties("branch").get(0).getLabel());

		loader.setProperty("BANK_NAME", "New Bank");
		assertEquals("New Bank", new IPropertyLoaderImpl("test.properties").getProperty("BANK_NAME"));
		loader.setProperty("BANK_NAME", "Raldanix Bank");
	}

	@Test
	void refusesAMissingFile() {
		assertThrows(IBBLException.class, () -> new IPropertyLoaderImpl("missing.properties"));
	}
}

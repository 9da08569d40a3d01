/*
 * Declares the one injection method that SingletonC implements to fill the application object's
 * injected fields.
 */
package com.example.contractormiles;

public interface ContractorMilesApplication_GeneratedInjector {
  void injectContractorMilesApplication(ContractorMilesApplication contractorMilesApplication);
}

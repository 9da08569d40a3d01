/*
 * An empty final class with no fields or methods, so it holds no state.
 */
package com.example.contractormiles;

public final class ContractorMilesApplication_ComponentTreeDeps {
}

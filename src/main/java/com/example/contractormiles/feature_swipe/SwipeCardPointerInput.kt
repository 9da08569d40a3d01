/*
 * Makes a card follow a drag and decides on release whether it was swiped. While dragging, each
 * movement is added to both offsets, so the card tracks the finger on both axes. On release, only
 * the horizontal offset is compared with the threshold: past it, the card springs off screen, and
 * the matching callback runs afterward. Otherwise both offsets spring back to zero.
 */
package com.example.contractormiles.feature_swipe

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SwipeCardPointerInput(
    private val isTopCard: Boolean,
    private val isExpanded: Boolean,
    private val coroutineScope: CoroutineScope,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val swipeThreshold: Float,
    private val screenWidth: Float,
    private val onSwipeRight: () -> Unit,
    private val onSwipeLeft: () -> Unit,
    private val offsetY: Animatable<Float, AnimationVector1D>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Any other card gets no drag handling, so it cannot be moved.
        if (isTopCard && !isExpanded) {
            detectDragGestures(
                onDragEnd = {
                    coroutineScope.launch {
                        when {
                            // Example: with swipeThreshold 300, releasing at 350 swipes right, at
                            // -350 swipes left, and at 120 springs back.
                            offsetX.value > swipeThreshold -> {
                                offsetX.animateTo(screenWidth, animationSpec = spring())
                                // animateTo suspends, so this runs only after the card reaches
                                // screenWidth.
                                onSwipeRight()
                            }
                            offsetX.value < -swipeThreshold -> {
                                offsetX.animateTo(-screenWidth, animationSpec = spring())
                                onSwipeLeft()
                            }
                            else -> {
                                // Not far enough: spring the card back to the center
                                launch { offsetX.animateTo(0f, animationSpec = spring()) }
                                // Both resets are launched separately so X and Y animate at the
                                // same time.
                                launch { offsetY.animateTo(0f, animationSpec = spring()) }
                            }
                        }
                    }
                },
                onDrag = { change, dragAmount: Offset ->
                    change.consume()
                    coroutineScope.launch {
                        // snapTo jumps without animation, adding each drag delta to the current
                        // value.
                        offsetX.snapTo(offsetX.value + dragAmount.x)
                        offsetY.snapTo(offsetY.value + dragAmount.y)
                    }
                }
            )
        }
    }
}

/*
 * Inflates view bindings under Robolectric and checks each binding field is the very view that
 * findViewById returns. Inflating with attach must put the layout root into the parent. Calling
 * bind on a root that lacks a required view must throw. JUnit makes a new instance per test, so
 * parent starts empty each time.
 */
package com.yandex.genregames.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import ru.yandex.genregames.match3.R

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(app)
    private val parent = FrameLayout(app)

    @Test
    fun passportBottomSheetBindsItsViews() {
        val binding = PassportBottomSheetBinding.inflate(inflater, parent, true)

        // The fresh parent has no other child, so index 0 is the root just attached.
        assertSame(binding.root, parent.getChildAt(0))
        assertSame(binding.root.findViewById(R.id.bottom_sheet_account_avatar), binding.bottomSheetAccountAvatar)
        assertSame(binding.root.findViewById(R.id.bottom_sheet_account_name), binding.bottomSheetAccountName)
        assertSame(binding.root.findViewById(R.id.bottom_sheet_close_button), binding.bottomSheetCloseButton)
        assertSame(binding.root.findViewById(R.id.bottom_sheet_logout_button), binding.bottomSheetLogoutButton)
    }

    @Test
    fun passportBottomSheetNamesTheMissingView() {
        val root = PassportBottomSheetBinding.inflate(inflater).root
        // Inflated without a parent, so the root can be edited before bind sees it.
        root.removeView(root.findViewById(R.id.bottom_sheet_close_button))

        val error = assertThrows(NullPointerException::class.java) { PassportBottomSheetBinding.bind(root) }
        // The message names the id by its full resource name, in the form package:type/entry.
        assertEquals(
            "Missing required view with ID: ru.yandex.genregames.match3:id/bottom_sheet_close_button",
            error.message
        )
    }

    @Test
    fun titleItemBindsItsViews() {
        val binding = TitleItemBinding.inflate(inflater, parent, true)

        assertSame(binding.root, parent.getChildAt(0))
        assertSame(binding.root.findViewById(R.id.icon), binding.icon)
        assertSame(binding.root.findViewById(R.id.title), binding.title)
        // Calling bind on an already inflated root finds the same views rather than inflating new
        // ones.
        assertSame(binding.icon, TitleItemBinding.bind(binding.root).icon)
    }

    @Test
    fun horizontalGamesContainerBindsItsRecyclerView() {
        val binding = HorizontalGamesContainerItemBinding.inflate(inflater)

        // In this layout the RecyclerView is itself the root, so the root and the field are one
        // object.
        assertSame(binding.root, binding.recyclerView)
        assertSame(binding.recyclerView, HorizontalGamesContainerItemBinding.bind(binding.root).recyclerView)
    }
}

/*
 * Turns a trip list into a report file in the cache directory, either CSV text or a paged PDF
 * table, and sends a file to the system share chooser through a FileProvider URI. Each export call
 * builds a new name from the current millisecond time, writes the whole file in one pass and
 * returns it, or returns null after any exception. shareFile takes any File, such as one the
 * export methods return, and needs the MIME type that matches that file. The object keeps no state
 * between calls.
 */
package com.example.contractormiles.data.repository

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import androidx.core.content.FileProvider
import com.example.contractormiles.domain.model.Trip
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds mileage reports from a trip list as CSV or PDF files in the app cache
 * directory, and hands them to a share chooser.
 */
object ReportExporter {

    /**
     * Writes the header first, then one line per trip in list order. An empty list gives a file
     * with only the header.
     */
    fun exportToCsv(context: Context, trips: List<Trip>): File? {
        val fileName = "IRS_Mileage_Report_${System.currentTimeMillis()}.csv"
        val file = File(context.cacheDir, fileName)
        try {
            FileOutputStream(file).use { outputStream ->
                // CSV Header
                outputStream.write("Date,Start Time,End Time,Purpose,Start Address,End Address,Start Odometer,End Odometer,Miles,Category,Deductible Value ($)\n".toByteArray())

                // One formatter serves every row. It renders the epoch-millisecond startTime and
                // endTime in the device's default time zone and locale.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

                for (t in trips) {
                    val sTime = dateFormat.format(Date(t.startTime))
                    val eTime = dateFormat.format(Date(t.endTime))
                    // Escape embedded quotes; the fields are then wrapped in quotes so commas stay inside them
                    val purposeClean = t.purpose.replace("\"", "\"\"")
                    val startClean = t.startAddress.replace("\"", "\"\"")
                    val endClean = t.endAddress.replace("\"", "\"\"")

                    // Field order matches the eleven header columns. deductibleValue uses
                    // Locale.US with two decimals so the decimal point can never be a comma that
                    // splits a column, e.g. 12.5 becomes 12.50. Odometers and miles use Kotlin's
                    // Double text, e.g. 12.0.
                    val row = "${t.date},$sTime,$eTime,\"$purposeClean\",\"$startClean\",\"$endClean\"," +
                            "${t.startOdometer},${t.endOdometer},${t.miles},${t.category.name},${String.format(Locale.US, "%.2f", t.deductibleValue)}\n"
                    // Kotlin's toByteArray encodes as UTF-8.
                    outputStream.write(row.toByteArray())
                }
            }
            // Reached only after use has closed the stream, so the returned file is complete.
            return file
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Draws the title, totals and one table row per trip onto A4 pages; a row that would pass the
     * bottom margin starts a new page. Any exception returns null.
     */
    fun exportToPdf(context: Context, trips: List<Trip>, taxYear: Int): File? {
        val fileName = "IRS_Mileage_Report_${System.currentTimeMillis()}.pdf"
        val file = File(context.cacheDir, fileName)
        try {
            val document = PdfDocument()
            // Standard A4 size in points
            val pageWidth = 595
            val pageHeight = 842
            // The first page is number 1. Later pages take the previous page's number plus one.
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create()
            var page = document.startPage(pageInfo)
            var canvas: Canvas = page.canvas
            val paint = Paint()
            val textPaint = Paint()
            
            // yPos is the text baseline for drawText. Each block moves it down by a fixed amount.
            var yPos = 60f
            val xMargin = 40f

            // Title Headers
            textPaint.color = Color.BLACK
            textPaint.textSize = 12f
            
            val titlePaint = Paint()
            titlePaint.color = Color.BLACK
            titlePaint.textSize = 18f
            titlePaint.isFakeBoldText = true
            canvas.drawText("IRS Mileage Log & Tax Deduction Planner", xMargin, yPos, titlePaint)
            yPos += 25f
            
            canvas.drawText("Report Generated: ${SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())}", xMargin, yPos, textPaint)
            yPos += 20f
            canvas.drawText("Tax Year: $taxYear", xMargin, yPos, textPaint)
            yPos += 25f

            // Totals
            val totalMiles = trips.sumOf { it.miles }
            // Totals cover the whole list and are drawn before the table, e.g. trips of 10.0 and
            // 5.5 miles print 15.5.
            val totalTaxValue = trips.sumOf { it.deductibleValue }
            val totalsPaint = Paint()
            totalsPaint.color = Color.rgb(15, 82, 186)
            totalsPaint.textSize = 11f
            totalsPaint.isFakeBoldText = true
            // In the template, the first $ of "$${" is a literal dollar sign, so the line reads
            // like $12.50.
            canvas.drawText("Total Miles: ${String.format("%.1f", totalMiles)}   |   Total Savings: $${String.format("%.2f", totalTaxValue)}", xMargin, yPos, totalsPaint)
            yPos += 47f

            // Table Header
            paint.color = Color.rgb(240, 240, 240)
            // The grey band runs from 17pt above the header baseline to 8pt below it, across the
            // space between both margins.
            canvas.drawRect(xMargin, yPos - 17f, pageWidth - xMargin, yPos + 8f, paint)
            
            val headerPaint = Paint()
            headerPaint.color = Color.BLACK
            headerPaint.textSize = 9f
            headerPaint.isFakeBoldText = true
            
            // These x offsets match the ones used for each row below, so a column change must be
            // made in both places.
            canvas.drawText("Date", xMargin + 5f, yPos, headerPaint)
            canvas.drawText("Purpose", xMargin + 70f, yPos, headerPaint)
            canvas.drawText("Start / Dest Addresses", xMargin + 180f, yPos, headerPaint)
            canvas.drawText("Miles", xMargin + 400f, yPos, headerPaint)
            canvas.drawText("Deduction", xMargin + 455f, yPos, headerPaint)
            
            // With the fixed steps, the first row baseline is 205 (60+25+20+25+47+28).
            yPos += 28f
            val rowPaint = Paint()
            rowPaint.color = Color.BLACK
            rowPaint.textSize = 9f
            rowPaint.isFakeBoldText = false

            // Table Rows
            for (t in trips) {
                // This check runs before each row is drawn. On page one, rows sit at 205, 229 and
                // so on, so the 26th row would be at 805, past 802, and moves to page two. Later
                // pages start at 60 with no title or header, which gives 31 rows each.
                if (yPos > pageHeight - 40f) {
                    document.finishPage(page)
                    page = document.startPage(PdfDocument.PageInfo.Builder(pageWidth, pageHeight, page.info.pageNumber + 1).create())
                    canvas = page.canvas
                    yPos = 60f
                }
                canvas.drawText(t.date, xMargin + 5f, yPos, rowPaint)
                
                // Purposes of 19 or more characters keep their first 16 plus "..". Those of 18 or
                // fewer print whole.
                val pShort = if (t.purpose.length > 18) t.purpose.substring(0, 16) + ".." else t.purpose
                canvas.drawText(pShort, xMargin + 70f, yPos, rowPaint)
                
                // Each address is cut to at most 18 characters, with no marker.
                val addrShort = "${t.startAddress.take(18)} -> ${t.endAddress.take(18)}"
                canvas.drawText(addrShort, xMargin + 180f, yPos, rowPaint)
                
                canvas.drawText("${String.format("%.1f", t.miles)} mi", xMargin + 400f, yPos, rowPaint)
                canvas.drawText("$${String.format("%.2f", t.deductibleValue)}", xMargin + 455f, yPos, rowPaint)
                
                yPos += 24f
            }

            // The last page must be finished before writeTo.
            document.finishPage(page)
            // writeTo comes after the final finishPage. The document is closed only after the
            // write succeeds.
            FileOutputStream(file).use { out -> document.writeTo(out) }
            document.close()
            return file
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * The authority must match a FileProvider declared for this package whose paths cover the
     * file's directory, or getUriForFile throws. The read-grant flag lets the chosen app open the
     * content URI.
     */
    fun shareFile(context: Context, file: File, mimeType: String) {
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            file
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Share IRS Mileage Report"))
    }
}
